/*
 * An activity listing the OOAP orders from the list_parameter extra, one row of title and price
 * per order. A Claim button hands the whole list to BillingManager.consumeGoogleOrders and closes
 * the activity. On creation it appends each product id to the stored list of shown ids and clears
 * Constants.isOpenOoapOrders.
 */
package com.mellerel.forgoogle.ooap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerel.forgoogle.BillingManager;
import com.mellerel.forgoogle.Constants;
import com.mellerel.forgoogle.PluginBase;

import java.util.List;

/**
 * OOAP 订单页：列出每个订单(标题、价格)，一个领取按钮消费全部订单。
 * 显示过的商品id记在 google_ooap_order_history / google_ooap_order。
 */
public class GoogleOOAPOrderActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<OOAPOrdersInfo> orders = (List<OOAPOrdersInfo>) getIntent().getSerializableExtra("list_parameter");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Ids are appended as comma-terminated entries after what is already stored: with "a,"
        // stored and orders b and c, the saved value becomes "a,b,c,".
        StringBuilder shown = new StringBuilder(PluginBase.getSpString(this, "google_ooap_order_history", "google_ooap_order"));
        for (OOAPOrdersInfo order : orders) {
            TextView row = new TextView(this);
            row.setText(order.getDetails().getTitle() + "    " + order.getDetails().getPrice());
            layout.addView(row);
            shown.append(order.getPurchase().getProductId()).append(',');
        }
        getSharedPreferences("google_ooap_order_history", MODE_PRIVATE).edit().putString("google_ooap_order", shown.toString()).apply();
        Constants.isOpenOoapOrders = false; // 已显示，再有未显示过的订单才会打开
        Button claim = new Button(this);
        claim.setId(android.R.id.button1);
        claim.setText("Claim");
        claim.setOnClickListener(v -> {
            // Claim consumes every listed order at once; there is no choice per order.
            BillingManager.getInstece().consumeGoogleOrders(orders);
            finish();
        });
        layout.addView(claim);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }
}
