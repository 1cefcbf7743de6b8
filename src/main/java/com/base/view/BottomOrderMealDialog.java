/*
 * Bottom sheet whose list view shows the given meal responses through OrderMealDialogAdapter. The
 * list and cancel views come from obtainView, and the adapter is attached once the constructor has
 * the list.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.business.adapter.OrderMealDialogAdapter;
import com.business.entry.BusinessOrderMealResp;
import com.zalnelix.app.R;

import java.util.List;

/**
 * Bottom sheet listing the settlement packages. It shows the list it was given, as that list is
 * at each show(); the caller handles a tap on a row through listview.
 */
public class BottomOrderMealDialog extends AnimationDialog {

    public ListView listview;
    public View tv_cancel;

    /**
     * Created in the constructor body, not in obtainView, because the list of responses is only
     * available there.
     */
    private OrderMealDialogAdapter adapter;

    public BottomOrderMealDialog(Activity context, List<BusinessOrderMealResp> orderMealResps) {
        super(context);
        // listview is already set here, because obtainView ran inside super(context).
        adapter = new OrderMealDialogAdapter(context, orderMealResps);
        listview.setAdapter(adapter);
    }

    @Override
    protected View obtainView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_order_meal, null);
        listview = (ListView) parent.findViewById(R.id.listview);
        tv_cancel = parent.findViewById(R.id.tv_cancel);
        return parent;
    }

    @Override
    public void show() {
        // Makes the list redraw its rows from the adapter's data before each showing.
        adapter.notifyDataSetChanged();
        super.show();
    }
}
