/*
 * Binds a list of recharge records, one map per row, into recycled item_recharge rows that show
 * coins, money, time and a state label. The caller's list is kept by reference, not copied, so
 * changes made to it later show up on the next bind.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tjgym.R;

import java.util.List;
import java.util.Map;

public class RechargeAdpater extends BaseAdapter {
    private List<Map<String, Object>> listItems;
    private LayoutInflater listContainer;
    private Context mContext;

    public RechargeAdpater(Context context, List<Map<String, Object>> data) {
        mContext = context;
        listItems = data;
        listContainer = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return listItems == null ? 0 : listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its four text views are cached in the tag. Recycled rows reuse
        // them, so each bind skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // 装载布局
            convertView = listContainer.inflate(R.layout.item_recharge, null);
            // 从布局中查找到对应的ID
            holder.rechargegold = (TextView) convertView.findViewById(R.id.rechargegold);
            holder.rechargemoney = (TextView) convertView.findViewById(R.id.rechargemoney);
            holder.rechargetime = (TextView) convertView.findViewById(R.id.rechargetime);
            holder.rechargestate = (TextView) convertView.findViewById(R.id.rechargestate);
            // 缓存布局
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
	    
	    // The map values must be Strings: a coin value "100" becomes "100金币" and a money value
	    // "30" becomes "￥30".
	    String gold = (String) listItems.get(position).get("Recharge_Coin") + "金币";
	    holder.rechargegold.setText(gold);
	    holder.rechargetime.setText((String) listItems.get(position).get("Recharge_Time"));
	    String money = "￥" + (String) listItems.get(position).get("Recharge_Money");
	    holder.rechargemoney.setText(money);
    	// Starts as null, so any state other than "0" or "1", including an empty string, clears
    	// the label on a recycled row.
    	String StrText = null;
		String IsType = (String) listItems.get(position).get("Recharge_State");
    	if (!IsType.equals("")) {
			if (IsType.equals("0")) {
				StrText = "充值失败";
			} else if(IsType.equals("1")){
				StrText = "已完成";
			};
		};
		holder.rechargestate.setText(StrText);
		System.out.println(listItems+"qqqqqqqqqqq");
        return convertView;
    }

    public final class ViewHolder {
    	private TextView rechargegold;
    	private TextView rechargemoney;
    	private TextView rechargetime;
    	private TextView rechargestate;
    }
}
