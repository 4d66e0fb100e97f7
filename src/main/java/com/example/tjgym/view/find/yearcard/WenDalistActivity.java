/*
 * Shows a fixed question-and-answer list built from two parallel string-array resources and paired
 * by index in WendaAdapter. The back button only finishes the activity.
 */
package com.example.tjgym.view.find.yearcard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;

/**
 * 常见问答（“我的”页进入）：问题和回答的列表。
 */
public class WenDalistActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wenda_list);
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.wenda_list);
		// The arrays are paired by position: getCount follows the questions array, so the answers
		// array needs an entry at every question index.
		list.setAdapter(new WendaAdapter(this, getResources().getStringArray(R.array.wenda_questions),
				getResources().getStringArray(R.array.wenda_answers)));
	}

	private static class WendaAdapter extends BaseAdapter {
		private Context context;
		private String[] questions, answers;

		WendaAdapter(Context context, String[] questions, String[] answers) {
			this.context = context;
			this.questions = questions;
			this.answers = answers;
		}

		@Override
		public int getCount() {
			// The row count comes only from the questions array; a longer answers array leaves its
			// extra entries unshown.
			return questions.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns only the question text, not the answer.
			return questions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as it is; both texts are rewritten below for every
				// position, so no old content stays visible.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_wenda, null);
			}
			((TextView) convertView.findViewById(R.id.wenda_question)).setText(questions[position]);
			((TextView) convertView.findViewById(R.id.wenda_answer)).setText(answers[position]);
			return convertView;
		}
	}
}
