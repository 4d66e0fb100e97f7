/*
 * Turns vertical drags at the top into a growing header and drags at the bottom into a growing
 * footer margin, then decides on release whether to refresh or load. The pull sizes live in
 * layout: the header content's layout height and the footer hint's bottom margin, which
 * mFooterPull mirrors, both clamped at zero. A drag changes them by the finger's movement divided
 * by OFFSET_RADIO. The header's threshold is mHeaderHeight and the footer's is half of it. The
 * caller answers onRefresh and onLoadMore with stopRefresh and stopLoadMore, and no second refresh
 * or load starts before that.
 */
package com.example.tjgym.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;

/**
 * 下拉刷新、上拉加载更多的ListView：头部下拉超过一定高度松开即刷新，
 * 在底部上拉超过一定距离松开（或点击底部）即加载更多。
 * 头部固定占第0行，所以数据行从1开始。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float OFFSET_RADIO = 1.8f; // 拉动阻尼

	private IXListViewListener mListener;
	/**
	 * -1 means there is no previous position, so a gesture whose DOWN never reached this view
	 * starts from its first event instead.
	 */
	private float mLastY = -1;
	private boolean mPulled; // 本次手势拉动过头部或底部

	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * 60 dp in pixels, for example 120 px at density 2. It is both the release threshold and the
	 * height the header is held at while refreshing.
	 */
	private int mHeaderHeight; // 松开刷新的临界高度
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private TextView mFooterHint;
	/**
	 * Mirrors the footer hint's bottom margin; once it passes half of mHeaderHeight, a release
	 * starts loading.
	 */
	private int mFooterPull; // 上拉距离
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Loading starts disabled, and the footer hint stays hidden until setPullLoadEnable(true)
		// is called.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the header's layout height, but while pulling is disabled onTouchEvent
		// no longer grows it.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any load in progress and makes the hint a tap target that also
			// starts a load.
			mPullLoading = false;
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterHint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterHint.setVisibility(View.GONE);
			mFooterHint.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			// Acts only while a refresh is running, so calling it at other times leaves a partly
			// pulled header unchanged.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// The footer pull is already 0 at this point, because a release resets it before the
			// load starts.
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getHeaderHeight() {
		// The header's whole state is this layout height, with 0 meaning collapsed.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights, for example from pushing back up past zero, clamp to 0.
		lp.height = height < 0 ? 0 : height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void setFooterPull(int pull) {
		mFooterPull = pull < 0 ? 0 : pull;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterHint.getLayoutParams();
		lp.bottomMargin = mFooterPull;
		mFooterHint.setLayoutParams(lp);
		if (!mPullLoading) {
			// While no load is running, the hint reads ready once the pull passes half the header
			// threshold, which is above 60 px at density 2.
			mFooterHint.setText(mFooterPull > mHeaderHeight / 2 ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		// This guard stops a tap during a load, or a release past the threshold, from starting a
		// second load.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		// The footer reuses the header's loading text.
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down; raw screen coordinates are used, so the list's
			// own movement does not skew the step.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header pulls only while position 0, the header, is showing, and either the
			// header is already open or the finger moves down, so an open header also shrinks on
			// an upward move.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 头部下拉
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Keeps the header row at the top while its height changes.
				setSelection(0);
				mPulled = true;
				// Consuming the move without calling super stops the list from scrolling during a
				// pull.
				return true;
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// 底部上拉
				setFooterPull(mFooterPull - (int) (deltaY / OFFSET_RADIO));
				mPulled = true;
				return true;
			}
			break;
		// Every other action, including up, cancel and second-finger events, is treated as a
		// release.
		default:
			mLastY = -1;
			if (getHeaderHeight() > 0) {
				// Past the threshold, the header is held at mHeaderHeight showing the loading text
				// and onRefresh is called; short of it, the header collapses unless a refresh is
				// already showing.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (!mPullRefreshing) {
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > 0) {
				// The decision is read before setFooterPull(0) resets mFooterPull, because reading
				// it afterwards would never load.
				boolean load = mFooterPull > mHeaderHeight / 2;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			if (mPulled) {
				// 拉动后松手不算点击列表行
				mPulled = false;
				// Cancelling makes super end the gesture without a click on the row under the
				// finger.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
