/*
 * An EditText that rejects inserted emoji. A text watcher remembers the text before each change
 * and checks inserted text with StringUtils.containsEmoji. When the check hits, it restores the
 * remembered text and shows a toast.
 */
package com.eldero.android.platform.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.StringUtils;

/**
 * 限制不能输入表情的EditText
 */
public class ContainsEmojiEditText extends EditText {
	private String lastText;// 记录上一个文本
	private Context context;
	/**
	 * Set in onTextChanged and read by the following afterTextChanged and the next
	 * beforeTextChanged, so it carries one edit's result between the watcher's three callbacks.
	 */
	private boolean containsEmoji = false;// 是否包含表情

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// before == 0 means nothing was removed. The check covers the text from the
				// insertion point to the end, not only the inserted characters.
				if (before == 0){// 表示不是减少的情况
					CharSequence newStr = s.subSequence(start,s.length());//得到增加的
					containsEmoji = StringUtils.containsEmoji(newStr.toString());
				}else {
					containsEmoji = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!containsEmoji){//包含表情不记录上次的值
					lastText = s.toString();
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (containsEmoji){
					// setText re-enters this watcher. The flag is still true, so the nested
					// beforeTextChanged keeps lastText. The replaced text is non-empty, so the
					// nested onTextChanged sees before > 0 and clears the flag, and the restore
					// does not repeat.
					setText(lastText);
					setSelection(lastText.length());
					invalidate();
					Toast.makeText(context, "不支持表情输入", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


}
