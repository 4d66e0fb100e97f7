/*
 * Checks two article screens that both open MessageInformActivity. ActivityShijianZhe lists a
 * category's articles in a RecyclerView; tapping an item's image starts the info page with a type
 * and an article id, and that page loads the matching URL into its WebView. ActivityThreeGanhuo
 * lists tips in a ListView with header views; opening one loads its page and counts a read. The
 * test checks that count by refreshing until the first row's browse figure is one higher. item,
 * rows and row read items directly from the adapters rather than from laid-out children.
 */
package com.example.tjgym.view.find.shijianzhe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void browseTheArticlesOfACategoryAndOpenOne() {
		Intent category = new Intent().putExtra("name", "胸部训练");
		ActivityShijianZhe list = Robolectric.buildActivity(ActivityShijianZhe.class, category).setup().get();
		RecyclerView articles = list.findViewById(R.id.activity_shijianzhe_rv);
		// getAdapter is called without a null check, so the adapter must exist from the first
		// check; the category is expected to hold two articles.
		Screens.waitFor(() -> articles.getAdapter().getItemCount() == 2);
		View first = item(articles, 0);
		assertEquals("卧推的五个常见错误", ((TextView) first.findViewById(R.id.name_food)).getText().toString());

		first.findViewById(R.id.iv_shouye_recyclerviewitem).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(MessageInformActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("shijianzhe", open.getStringExtra("type"));
		// The inform extra carries the article id as a string, and it appears as the id parameter
		// of the URL loaded below.
		assertEquals("101", open.getStringExtra("inform"));

		MessageInformActivity page = Robolectric.buildActivity(MessageInformActivity.class, open).setup().get();
		WebView web = page.findViewById(R.id.wv_message_inform);
		assertEquals("http://api.example/index.php?g=home&m=find&a=p_article&id=101&UserId=154",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void threeMinuteTipsWhereOpeningOneCountsARead() {
		ActivityThreeGanhuo tips = Robolectric.buildActivity(ActivityThreeGanhuo.class).setup().get();
		ListView list = tips.findViewById(R.id.activity_three_ganhuo_xlv);
		Screens.waitFor(() -> rows(list) == 3);
		View first = row(list, 0);
		assertEquals("运动前为什么要热身", text(first, R.id.three_minie_ganhuo_title));
		String browsed = text(first, R.id.three_minie_ganhuo_browse);
		// The browse text is a label, a full-width colon, then the count, so a label followed by
		// 12 gives 12; without that colon, indexOf returns -1, substring starts at 0, and parseInt
		// throws.
		int read = Integer.parseInt(browsed.substring(browsed.indexOf('：') + 1));

		first.findViewById(R.id.three_minie_ganhuo_iv).performClick();
		Intent open = shadowOf(tips).getNextStartedActivity();
		assertEquals("sanfengzhong", open.getStringExtra("type"));
		MessageInformActivity page = Robolectric.buildActivity(MessageInformActivity.class, open).setup().get();
		assertEquals("http://api.example/index.php?g=home&m=find&a=index&id=1",
				shadowOf((WebView) page.findViewById(R.id.wv_message_inform)).getLastLoadedUrl());

		// pulled to refresh (again while the count is not in yet), the list shows the read
		String counted = "浏览：" + (read + 1);
		// Each check reads the first row. A row count other than three is treated as not ready; if
		// the count has not risen yet, onRefresh reloads the list and the next check looks again.
		Screens.waitFor(() -> {
			if (rows(list) != 3)
				return false;
			if (text(row(list, 0), R.id.three_minie_ganhuo_browse).equals(counted))
				return true;
			tips.onRefresh();
			return false;
		});
	}

	private static View item(RecyclerView list, int i) {
		RecyclerView.Adapter adapter = list.getAdapter();
		// A new holder of view type 0 is created and bound to position i, which gives the item's
		// view without the RecyclerView laying it out.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
		adapter.bindViewHolder(holder, i);
		return holder.itemView;
	}

	private static int rows(ListView list) {
		// The adapter is a HeaderViewListAdapter, so the count comes from the wrapped adapter,
		// which leaves out header and footer rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(ListView list, int i) {
		// Header views take the first positions in the ListView, so item i sits at the header
		// count plus i.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
