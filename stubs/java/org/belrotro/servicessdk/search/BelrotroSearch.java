package org.belrotro.servicessdk.search;

/**
 * Stand-in for the map SDK's search answer (outside code that can't be had here); the app uses it
 * only as a type argument of GetDataService.
 */
public class BelrotroSearch {
}
