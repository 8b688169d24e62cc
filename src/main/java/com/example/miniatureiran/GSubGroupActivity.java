/*
 * Shows the subgroups of the group passed in by the launching Intent, and opens the goods list for
 * the subgroup the user taps. onCreate reads the group id and binds the views and fonts.
 * LoadGSubGroup then attaches an adapter over ds_gsubgroup and asks Implements.FillRecyclerView to
 * request the rows from the server into that same data set. A row click turns the clicked view
 * back into a position, reads that row from ds_gsubgroup and starts GoodsActivity with its
 * f_Gsubgroupid. The other click handlers, bound by name, each open another screen or finish this
 * one.
 */
package com.example.miniatureiran;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.miniatureiran.Adapter.CA_GSubGroup;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;

public class GSubGroupActivity extends AppCompatActivity {

    /**
     * Shared by the adapter and the click listener. FillRecyclerView fills it, and the listener
     * indexes it by list position, so row order must match the order of the shown list.
     */
    MyDataSet ds_gsubgroup = new MyDataSet();
    RecyclerView recyc_subgroup;
    Typeface Font_EstedadBold, Font_EstedadRegular, Font_EstedadMedium, Font_EstedadExtraBold;
    RelativeLayout lay_bg;
    CA_GSubGroup ca_gSubGroup;
    ImageView img_shop;
    String GGroupId = "";
    HashMap<String, String> sRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_sub_group);
        GGroupId=getIntent().getStringExtra("GGroupId");
        sRow=AppController.getsetShop().getShop();
        // FindElements must run first, because LoadGSubGroup uses recyc_subgroup and
        // Font_EstedadRegular, which it assigns.
        FindElements();
        LoadGSubGroup();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Built on every onStart with img_shop, so it runs again each time the screen comes back
        // to the foreground.
        C_CheckOrders c_checkOrders=new C_CheckOrders(img_shop);
    }

    private void FindElements() {
        Font_EstedadBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-ExtraBold.ttf");

        lay_bg = findViewById(R.id.lay_bg);
        recyc_subgroup = findViewById(R.id.recyc_subgroup);
        img_shop = findViewById(R.id.img_shop);


        Implements.AssignFont(this, lay_bg, "Estedad-FD-Regular.ttf", "RelativeLayout", null);
    }

    private void LoadGSubGroup() {
        RecyclerView.LayoutManager mlayoutManager = new LinearLayoutManager(this);
        recyc_subgroup.setLayoutManager(mlayoutManager);

        // The adapter is created and attached before the fill request, and the same adapter and
        // data set are passed to FillRecyclerView below.
        ca_gSubGroup = new CA_GSubGroup(this, ds_gsubgroup, Font_EstedadRegular);
        recyc_subgroup.setAdapter(ca_gSubGroup);

        // Example: a GGroupId of 12 gives the condition f_ggroupid='12', which is sent as the
        // condition parameter.
        String Condition = "f_ggroupid='" + GGroupId + "'";
        // The first two arrays have nine entries each and line up by position, names then values,
        // so a new parameter goes into both at the same index. The third array lists the columns
        // kept from each row of the Table result.
        Implements.FillRecyclerView(ca_gSubGroup, getResources().getString(R.string.myserver) + "Karamad_get_gsubgroup_list_with_webphoto_condition_noempty", new String[]{"outputtype", "requestno", "userid", "toprec", "fields", "condition", "order", "companyabvr", "cycle"}, new String[]{getResources().getString(R.string.outputtype), "", "", "", "f_Gsubgroupid,f_Gsubgroupname,f_Ggroupname", Condition, "", "", ""}, new String[]{"f_Gsubgroupid", "f_Gsubgroupname", "f_Ggroupname"}, "Table", ds_gsubgroup, this, null, null, null);


        ca_gSubGroup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildLayoutPosition gives the list position of the clicked row view, and it
                // is used directly as the ds_gsubgroup row index.
                int ItemPosition = recyc_subgroup.getChildLayoutPosition(v);
                HashMap<String, String> row = ds_gsubgroup.GetRow(ItemPosition);
                Intent intent=new Intent(GSubGroupActivity.this,GoodsActivity.class);
                // GoodsActivity reads this value under the same GSubGroup key in its onCreate.
                intent.putExtra("GSubGroup",row.get("f_Gsubgroupid"));
                startActivity(intent);
            }
        });
    }

    public void img_backClick(View view) {
        finish();
    }

    public void img_searckClick(View view) {
        startActivity(new Intent(GSubGroupActivity.this, SearchActivity.class));
    }

    public void img_categoriesClick(View view) {
        startActivity(new Intent(GSubGroupActivity.this, CategoriesActivity.class));
    }

    public void img_shoppackageClick(View view) {
        startActivity(new Intent(GSubGroupActivity.this, ShopPackageActivity.class));
    }

    public void img_buylistClick(View view) {
        startActivity(new Intent(GSubGroupActivity.this, MostVisitedActivity.class));
    }

    public void img_homeClick(View view) {
        Intent HomeIntent = new Intent(GSubGroupActivity.this, MenuActivity.class);
        // With CLEAR_TOP, if MenuActivity is already in the task, the screens above it are closed
        // instead of another one being stacked on this screen.
        HomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(HomeIntent);
    }
}
