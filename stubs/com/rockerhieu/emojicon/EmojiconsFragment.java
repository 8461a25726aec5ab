/*
 * Stand-in for the emojicon library's EmojiconsFragment (not served from Maven Central): a panel with a
 * grid of a few emoji and a backspace key. A pick goes to the activity if it implements
 * EmojiconGridFragment.OnEmojiconClickedListener, the backspace key to it if it implements
 * OnEmojiconBackspaceClickedListener; input/backspace edit an EditText at its cursor.
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {
	static final String[] EMOJI = { "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18",
			"\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4F", "\u2764", "\uD83C\uDF39",
			"\uD83D\uDC76", "\uD83C\uDF82" };

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		Button backspace = new Button(getActivity());
		backspace.setText("\u232B");
		backspace.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
					((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
				}
			}
		});
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(7);
		grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, EMOJI));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getActivity() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
					((EmojiconGridFragment.OnEmojiconClickedListener) getActivity()).onEmojiconClicked(new Emojicon(EMOJI[position]));
				}
			}
		});
		root.addView(backspace);
		root.addView(grid);
		return root;
	}

	/** Puts the emoji in place of the selection (or at the cursor). */
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			editText.append(emojicon.getEmoji());
		} else {
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0,
					emojicon.getEmoji().length());
		}
	}

	/** Deletes the character before the cursor, as the delete key does. */
	public static void backspace(EditText editText) {
		editText.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL));
	}
}
