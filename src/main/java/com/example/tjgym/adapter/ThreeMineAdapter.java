/*
 * Lists TreemineGhRoot entries with their title, introduction, praise count and read count, plus
 * an image when T_img is set. Tapping that image sends a read-count GET for the entry's T_id
 * through setReaderCount. It then opens MessageInformActivity with type "sanfengzhong" and the id
 * under "inform". The request is asynchronous and its result is ignored, so navigation never waits
 * for it.
 */
package com.example.tjgym.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.bean.TreemineGhRoot;
import com.example.tjgym.view.find.shijianzhe.MessageInformActivity;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ThreeMineAdapter extends BaseAdapter {

	private ArrayList<TreemineGhRoot> mList;
	private Context context;

	public ThreeMineAdapter(Context context, ArrayList<TreemineGhRoot> data) {

		this.context = context;
		mList = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView index the list without a null check.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id.
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {

		ViewHorlder vh;
		if (view == null) {

			// A row is inflated only when no recycled view is offered, and its holder is then
			// stored in the tag.
			view = View.inflate(context, R.layout.activity_threeminite_ganhuo_item, null);

			vh = new ViewHorlder(view);
			view.setTag(vh);
		} else {

			vh = (ViewHorlder) view.getTag();

		}

		// Rows whose T_img is null get no image or listener; a recycled view has the
		// previous row's image and click target cleared.
		if (mList.get(position).T_img != null) {
			x.image().bind(vh.mIv, mList.get(position).T_img);

			vh.mIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							MessageInformActivity.class);
					intent.putExtra("type", "sanfengzhong");
					// setReaderCount only queues the request, so startActivity follows right away.
					setReaderCount(mList.get(position).T_id+"");
					// T_id is concatenated with an empty string so that the extra is always put as
					// a String.
					intent.putExtra("inform", mList.get(position).T_id+"");
					context.startActivity(intent);

				}
			});
		} else {
			vh.mIv.setImageDrawable(null);
			vh.mIv.setOnClickListener(null);
		}
		// Appending an empty string turns each field into a String, so a null field shows as the
		// text "null".
		vh.mTitle.setText(mList.get(position).T_title + "");
		vh.mSubTitle.setText(mList.get(position).T_introduce + "");
		vh.mBaoming.setText("已报名：" + mList.get(position).T_praise + "");
		vh.mBrowse.setText("浏览：" + mList.get(position).T_read + "");

		return view;
	}


	/**
	 * Caches the image and four text views of one inflated row.
	 */
	public static class ViewHorlder {

		private ImageView mIv;
		private TextView mTitle;
		private TextView mSubTitle;
		private TextView mBrowse;
		private TextView mBaoming;
		

		public ViewHorlder(View view) {
			mIv = (ImageView) view.findViewById(R.id.three_minie_ganhuo_iv);
			mTitle = (TextView) view.findViewById(R.id.three_minie_ganhuo_title);
			mSubTitle = (TextView) view.findViewById(R.id.three_minie_ganhuo_subtilt);
			mBrowse = (TextView) view.findViewById(R.id.three_minie_ganhuo_browse);
			mBaoming = (TextView) view.findViewById(R.id.three_minie_ganhuo_baoming);
		}

	}

	/**
	 * Sends a GET with T_id appended to the read-count endpoint's query string. Every callback is
	 * empty, so success, failure and cancellation all go unnoticed.
	 */
	public void setReaderCount(String T_id){
		RequestParams params = new RequestParams("http://fitness-app.example/index.php?g=home&m=find&a=threemin_read&id="+T_id);
		x.http().get(params, new Callback.CacheCallback<String>() {
			@Override
			public void onSuccess(String s) {

			}

			@Override
			public void onError(Throwable throwable, boolean b) {

			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public boolean onCache(String s) {
				// Returning false declines any cached copy, so the request still goes to the
				// network.
				return false;
			}
		});

	}
}
