/*
 * Lists XunlianMessageRoot training entries, loading each image with Picasso and showing the name,
 * target and read count. Each row has two tap targets. The small mIv_jljj image opens an
 * XunlianmijiDialog built for the entry's id. The main image stores the id in
 * MyApplication.xunlianmiji_ID, sends a read-count GET and starts ActivityXunlian7 with no extras.
 * The dialog is kept in a field so its close handler can dismiss it, so only the most recently
 * created dialog is referenced.
 */
package com.example.tjgym.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.bean.XunlianMessageRoot;
import com.example.tjgym.view.find.xunlian.ActivityXunlian7;
import com.example.tjgym.widget.XunlianmijiDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XunLianMessageAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<XunlianMessageRoot> mList;
	private Context context;
	private MyApplication myApplication = null;

	public XunLianMessageAdapter(Context context, ArrayList<XunlianMessageRoot> data) {

		this.context = context;
		mList = data;
		// The application object is where the selected entry's id is left for the screen that
		// follows.
		myApplication = (MyApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {

		ViewHorlder vh;
		if (view == null) {

			view = View.inflate(context, R.layout.activity_xunlian_miji_item, null);

			vh = new ViewHorlder(view);
			view.setTag(vh);
		} else {

			vh = (ViewHorlder) view.getTag();

		}

		// The listener is rebound on every getView, so a recycled row's button opens the dialog
		// for the item now at this position.
		vh.mIv_jljj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(mList.get(position).id);
			}
		});

		// When the list is empty, no data or image listener is bound, and the row keeps its
		// previous content.
		if (mList.size()>0) {

			Picasso.with(context).load(mList.get(position).img).into(vh.mIv);
			vh.mTitle.setText(mList.get(position).name);
			vh.mSubTitle.setText(mList.get(position).target);
			vh.mDianCount.setText(mList.get(position).read);

			// The intent is built on each bind and carries no extras, because the id travels
			// through MyApplication.
			final Intent intent = new Intent(context, ActivityXunlian7.class);

			vh.mIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The id is stored before startActivity because the intent carries nothing.
					// setReaderCount runs asynchronously and does not delay the launch.
					myApplication.xunlianmiji_ID = mList.get(position).id;
					setReaderCount(mList.get(position).id);
					context.startActivity(intent);
				}
			});
		}
		return view;
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Holds the dialog most recently created by showDialog. The close handler reads this field
	 * rather than a local variable.
	 */
	private XunlianmijiDialog dialog;

	/**
	 * Builds a new dialog for the given id with the CustomDialog style each time it is called,
	 * then shows it.
	 */
	private void showDialog(String id) {
		dialog = new XunlianmijiDialog(
				context,id, R.style.CustomDialog,
				new XunlianmijiDialog.LeaveMyDialogListener() {

					@Override
					public void onClick(View v) {
						// Only the close button is handled here, and clicks from any other view id
						// are ignored.
						switch (v.getId()) {

							case R.id.dilog_close:

								dialog.dismiss();
								break;

							default:
								break;
						}
					}

				});

		dialog.show();
	}
	/**
	 * Caches the row's views after one lookup pass when the row is first inflated.
	 */
	public static class ViewHorlder {

		private ImageView mIv_jljj;
		private ImageView mIv;
		private TextView mTitle;
		private TextView mSubTitle;
		private TextView mDianji;
		private TextView mDianCount;

		public ViewHorlder(View view) {
			mIv_jljj = (ImageView) view.findViewById(R.id.iv_jianlian_jinajie);
			mIv = (ImageView) view.findViewById(R.id.iv_xunlian_miji_item1);
			mTitle = (TextView) view.findViewById(R.id.tv_xunlian_miji_item1_title);
			mSubTitle = (TextView) view.findViewById(R.id.tv_xunlian_miji_item1_sub);
			mDianji = (TextView) view.findViewById(R.id.tv_xunlian_miji_item1_dianjicishu);
			mDianCount = (TextView) view.findViewById(R.id.tv_xunlian_miji_item1_dianjicishu_count);
		}

	}

	/**
	 * Sends a GET with the id appended to the train-type read endpoint's query, then ignores every
	 * outcome.
	 */
	public void setReaderCount(String id){
		RequestParams params = new RequestParams("http://fitness-app.example/index.php?g=home&m=find&a=train_type_read&id="+id);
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
				// Returning false declines any cached copy, so the request reaches the network.
				return false;
			}
		});

	}

}
