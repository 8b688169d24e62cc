/*
 * Click handler for advert views. It reads the row map stored as the view's tag and opens the
 * screen the row points to, checking the main group id first, then the group id, then the subgroup
 * id.
 */
package com.example.miniatureiran;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;

public class C_Adverties implements View.OnClickListener {

    Context context;
    HashMap<String,String>row;

    public C_Adverties(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        row=(HashMap<String, String>) v.getTag();

        String f_dgmaingroupid=row.get("f_dgmaingroupid");
        String f_dggroupid=row.get("f_dggroupid");
        String f_dgsubgroupid=row.get("f_dgsubgroupid");

        // The first non-empty id wins, and a row with all three ids empty opens nothing. All three
        // keys must be present, because a missing key gives null and the equals call would throw.
        if(!f_dgmaingroupid.equals(""))
        {
            Intent MyIntent=new Intent(context,GGroupActivity.class);
            MyIntent.putExtra("GMainGroupId",row.get("f_dgmaingroupid"));
            context.startActivity(MyIntent);

        }
        else if(!f_dggroupid.equals(""))
        {
            Intent MyIntent=new Intent(context,GSubGroupActivity.class);
            MyIntent.putExtra("GGroupId",row.get("f_dggroupid"));
            context.startActivity(MyIntent);
        }
       else if(!f_dgsubgroupid.equals(""))
        {
            Intent MyIntent=new Intent(context,GoodsActivity.class);
            MyIntent.putExtra("GSubGroup",row.get("f_dgsubgroupid"));
            context.startActivity(MyIntent);
        }

    }
}
