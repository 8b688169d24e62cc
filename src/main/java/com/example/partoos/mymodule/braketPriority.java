package com.example.partoos.mymodule;

/**
 * One bracket of a formula for Implements.FormulaParser: its position, its depth and '(' or ')'.
 */
public class braketPriority {
    private int key;
    private int val;
    private char type;

    public braketPriority(int key, int val, char type) {
        this.key = key;
        this.val = val;
        this.type = type;
    }

    public int getKey() {
        return key;
    }

    public int getVal() {
        return val;
    }

    public char getType() {
        return type;
    }
}
