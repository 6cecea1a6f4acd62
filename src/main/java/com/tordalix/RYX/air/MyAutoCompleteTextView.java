/*
 * An EditText that keeps an optional choice and a drop-down of matches from memoryData. Every edit
 * passes through the constructor's listener. It first drops a choice whose name no longer equals
 * the text. Then it runs the public watcher, which calls the added MyTextWatchers and refills
 * showList. Last, it hides the drop-down when the text is empty or equals the choice's name. No
 * drop-down appears until setFatherRelativeLayouyt is called.
 */
package com.tordalix.RYX.air;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tordalix.RYX.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Text field with a drop-down of the memory data entries that match its text (maps with a "name"
 * key; cities also match by code and English name). The drop-down is a popview added to the father
 * RelativeLayout just under the field; a picked row becomes the choice and fills the text. A choice
 * stays only while the text shows its name.
 */
public class MyAutoCompleteTextView extends EditText {

	public interface MyTextWatcher {
		void beforeTextChanged(CharSequence s, int start, int count, int after);

		void onTextChanged(CharSequence s, int start, int before, int count);

		void afterTextChanged(Editable s);
	}

	private RelativeLayout fatherLayout;
	private ArrayList<HashMap<String, String>> memoryData;
	private HashMap<String, String> choiseMap;
	private final ArrayList<MyTextWatcher> myWatchers = new ArrayList<MyTextWatcher>();
	/**
	 * The adapter holds this same list: the watcher clears and refills it, and showTheView
	 * notifies the adapter.
	 */
	private final ArrayList<HashMap<String, String>> showList = new ArrayList<HashMap<String, String>>();
	private View showView;
	private AutoCompleteAdapter adapter;

	/** Runs the added watchers and shows the entries matching the text ("" shows them all). */
	public TextWatcher watcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			for (MyTextWatcher w : myWatchers)
				w.beforeTextChanged(s, start, count, after);
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			for (MyTextWatcher w : myWatchers)
				w.onTextChanged(s, start, before, count);
			// With empty text every name contains "", so every entry matches here; the
			// constructor's listener then hides the drop-down again.
			showList.clear();
			showList.addAll(getSimilarString(s.toString(), memoryData));
			if (showList.isEmpty()) {
				removeTheShowView();
			} else {
				showTheView();
			}
		}

		public void afterTextChanged(Editable s) {
			for (MyTextWatcher w : myWatchers)
				w.afterTextChanged(s);
		}
	};

	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				watcher.beforeTextChanged(s, start, count, after);
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs before the watcher, so the MyTextWatchers and getChoiseMap already see the
				// choice cleared once the text no longer equals its name.
				if (choiseMap != null && !s.toString().equals(choiseMap.get("name"))) {
					choiseMap = null;
				}
				watcher.onTextChanged(s, start, before, count);
				// After a row is picked, setText(name) comes back through here. The choice is
				// kept, the watcher shows the matches for that name, and this line hides them
				// again.
				if (s.length() == 0 || choiseMap != null && s.toString().equals(choiseMap.get("name"))) {
					removeTheShowView();
				}
			}

			public void afterTextChanged(Editable s) {
				watcher.afterTextChanged(s);
			}
		});
	}

	public void setFatherRelativeLayouyt(RelativeLayout layout) {
		fatherLayout = layout;
	}

	public void setMemoryData(ArrayList<HashMap<String, String>> data) {
		memoryData = data;
	}

	public void addMyTextWatcher(MyTextWatcher w) {
		myWatchers.add(w);
	}

	public HashMap<String, String> getChoiseMap() {
		return choiseMap;
	}

	public void setChoiseMap(HashMap<String, String> map) {
		choiseMap = map;
	}

	/** The entries whose name contains the text, or whose code or English name starts with it. */
	public ArrayList<HashMap<String, String>> getSimilarString(String text, ArrayList<HashMap<String, String>> list) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		// Name matching uses the trimmed text as typed and is case-sensitive. Code and
		// English-name matching is lower-cased and needs a non-empty key; for example, " sha "
		// matches code SHA through the key "sha".
		String key = text.trim().toLowerCase();
		if (list != null) {
			for (HashMap<String, String> map : list) {
				// String.valueOf turns a missing value into "null" rather than throwing, so maps
				// without code or eName are still compared.
				if (String.valueOf(map.get("name")).contains(text.trim())
						|| key.length() > 0 && (String.valueOf(map.get("code")).toLowerCase().startsWith(key)
								|| String.valueOf(map.get("eName")).toLowerCase().startsWith(key))) {
					result.add(map);
				}
			}
		}
		return result;
	}

	public void removeTheShowView() {
		// removeView does nothing when the layout does not hold the view, so calling this while
		// the drop-down is already hidden has no effect.
		if (showView != null && fatherLayout != null) {
			fatherLayout.removeView(showView);
		}
	}

	private void showTheView() {
		if (fatherLayout == null) {
			return;
		}
		if (showView == null) {
			showView = View.inflate(getContext(), R.layout.popview, null);
			ListView listView = (ListView) showView.findViewById(R.id.pop_listview);
			adapter = new AutoCompleteAdapter(getContext(), showList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					HashMap<String, String> map = showList.get(position);
					// The choice is set before setText, so the text change that follows sees the
					// text equal to its name, keeps the choice and hides the drop-down.
					choiseMap = map;
					setText(map.get("name"));
					removeTheShowView();
				}
			});
		}
		adapter.notifyDataSetChanged();
		// placed just under this field, in the father's own coordinates
		int[] me = new int[2];
		int[] father = new int[2];
		getLocationInWindow(me);
		fatherLayout.getLocationInWindow(father);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Subtracting the window positions gives the field's offset inside the father. A field at
		// y 300 in a father at y 100, 48 px tall, gives a topMargin of 248.
		params.topMargin = me[1] - father[1] + getHeight();
		params.leftMargin = me[0] - father[0];
		// The first show adds the view; later shows only update its width and position.
		if (showView.getParent() == null) {
			fatherLayout.addView(showView, params);
		} else {
			showView.setLayoutParams(params);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Leaving the field hides the drop-down, but the current choice is kept.
		if (!focused) {
			removeTheShowView();
		}
	}
}
