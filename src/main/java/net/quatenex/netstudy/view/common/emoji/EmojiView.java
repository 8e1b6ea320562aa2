/*
 * A seven-column grid showing every emoji image. Tapping one appends its token to the bound
 * EditText, re-renders the whole text with images and moves the cursor to the end. setEditText
 * must be called before any tap, because the click listener uses editText directly.
 */
package net.quatenex.netstudy.view.common.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import net.quatenex.netstudy.common.util.Util;

public class EmojiView extends GridView{
	private EditText editText;
	public EmojiView(Context context) {
		this(context, null);
	}

	public EmojiView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.setAdapter(new EmojiViewAdapter());
		this.setOnItemClickListener(new EmojiViewItemClickListener());
		
		// The 30 dp top padding matches the 30 dp row spacing, so the first row sits as far from
		// the top edge as the rows sit from each other.
		this.setPadding(0, Util.dip2px(context, 30), 0, 0);
		this.setVerticalSpacing(Util.dip2px(context, 30));
		this.setGravity(Gravity.CENTER);
		this.setNumColumns(7);
	}
	
	public void setEditText(EditText editText){
		this.editText = editText;
	}
	
	private class EmojiViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return EmojiUtil.browImages.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is the drawable resource id at that position.
			return EmojiUtil.browImages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView browBtn;
			 if (convertView == null) {
				 browBtn = new ImageView(getContext());
				 AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				 browBtn.setLayoutParams(lp);         
				 browBtn.setPadding(1, 1, 1, 1);
			 } else {
				 browBtn = (ImageView) convertView;
			 }
	         browBtn.setImageResource(EmojiUtil.browImages[position]);
			return browBtn;
		}
	}
	
	private class EmojiViewItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String emoj = EmojiUtil.browEmoj[position];
			// The token always goes at the end of the text, wherever the cursor is. toString drops
			// the existing image spans, so the whole text is rebuilt by getEmotionContent.
			String text = editText.getText().toString()+emoj;
			SpannableString spannableString = EmojiUtil.getEmotionContent(EmojiView.this.getContext(), text);
			editText.setText(spannableString);
			Editable etext = editText.getText();
			// The cursor is placed after the token that was just appended.
			Selection.setSelection(etext, etext.length());
		}
		
	}
}
