/*
 * Lists the products of the shop named by the intent's shop_id and opens a product's detail page
 * in a web view when its row is tapped. The refresh and load-more listeners share the page field
 * and request through businessModel. One listener set on businessModel handles every reply,
 * replacing the rows for page 1 and appending otherwise, and treats 15 or more rows as a full
 * page. No loading dialog is shown; only the refresh layout's indicators mark the wait.
 */
package com.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.statusbar.StatusBarAdapter;
import com.business.adapter.ProductAdapter;
import com.business.entry.ProductResp;
import com.business.model.BusinessModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseActivity implements View.OnClickListener {

    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;

    private View footerView;
    private RefreshLayout refreshLayout;
    private ListView listview;
    private ProductAdapter productAdapter;
    private BusinessModel businessModel;
    private TextView txt_footer;

    private List<ProductResp> productResps;

    private String shop_id;
    /**
     * 1-based page of the next request; reset by refresh, raised by load-more, lowered again when
     * a later page fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_list_activity);
        initData();
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("产品列表");

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();
        // Load-more starts disabled and is enabled only by a reply holding a full page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            getShopList();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getShopList();
        });

        // End-of-list marker, hidden when a full page arrives and shown when a short one does.
        footerView = this.getLayoutInflater().inflate(R.layout.home_footer, null);
        txt_footer = (TextView) footerView.findViewById(R.id.txt_footer);
        productResps = new ArrayList<>();
        productAdapter = new ProductAdapter(this, productResps);
        listview = (ListView) findViewById(R.id.listview);
        listview.addFooterView(footerView);
        listview.setAdapter(productAdapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // Items come through the ListView, so the footer row, whose item is null, is skipped
            // by the check below.
            ProductResp productResp = (ProductResp) listview.getItemAtPosition(position);
            if (productResp != null) {
                Intent intent = new Intent(this, WebViewActivity.class);
                // The detail page is addressed by product id, and the product name becomes the web
                // view's title.
                intent.putExtra("url", "https://www.shop.example/shop/productDetail.html?id=" + productResp.getProduct_id());
                intent.putExtra("title", productResp.getProduct_name());
                startActivity(intent);
            }
        });

        businessModel = new BusinessModel(this);
        businessModel.getProductListener((code, message, data) -> {
            // Both indicators are finished on every reply, so a failed request does not leave a
            // spinner running.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0) {
                if (page == 1) {
                    productResps.clear();
                }
                if (data != null && data.size() > 0) {
                    productResps.addAll(data);
                    // A full page means more products may follow
                    if (data.size() >= 15) {
                        txt_footer.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        txt_footer.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    // An empty reply, such as a page past the last product, stops load-more and
                    // keeps rows from earlier pages.
                    refreshLayout.setEnableLoadMore(false);
                }
                productAdapter.notifyDataSetChanged();
            } else if (page > 1) {
                // A failed page is asked for again by the next load-more.
                page--;
            }
        });
    }

    private void getShopList() {
        businessModel.getProductList(shop_id, page);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
