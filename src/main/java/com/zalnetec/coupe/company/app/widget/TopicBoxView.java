/*
 * Compound view that inflates topic_box_view into itself and keeps references to its message
 * field, send button, image list with its horizontal scroller, and record area. Both constructors
 * store the context and then run init, which looks up these children by id. The getters hand out
 * those references.
 */
package com.zalnetec.coupe.company.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalnetec.coupe.company.app.R;

public class TopicBoxView extends RelativeLayout {

	private Context context;
	private EditText etMessage;
	private Button btnSend;
	private LinearLayout llImages;
	private HorizontalScrollView hsImages;
	private LinearLayout llRecord;
	private Resources resources;
	private View view;

	public TopicBoxView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public TopicBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	private void init() {
		resources = getResources();
		// Passing this as the root attaches the inflated layout as children of this
		// RelativeLayout, so the returned view is this view and findViewById searches its
		// children.
		view = LayoutInflater.from(context).inflate(R.layout.topic_box_view,this);
		etMessage = (EditText) view.findViewById(R.id.et_message);
		btnSend = (Button) view.findViewById(R.id.btn_chat_send);
		llImages = (LinearLayout) view.findViewById(R.id.layout_imagesList);
		hsImages = (HorizontalScrollView) view.findViewById(R.id.hs_imagelist);
		llRecord = (LinearLayout)view.findViewById(R.id.layout_showRecord);
	}

	/**
	 * Each setter only replaces the stored reference and does not add the given view to this
	 * layout, so the matching getter returns it instead of the inflated child.
	 */
	public void setBtnSend(Button btnSend) {
		this.btnSend = btnSend;
	}

	public void setEtMessage(EditText etMessage) {
		this.etMessage = etMessage;
	}

	public void setHsImages(HorizontalScrollView hsImages) {
		this.hsImages = hsImages;
	}

	public void setLlRecord(LinearLayout llRecord) {
		this.llRecord = llRecord;
	}

	public void setLlImages(LinearLayout llImages) {
		this.llImages = llImages;
	}

	public LinearLayout getLlImages() {
		return llImages;
	}

	public LinearLayout getLlRecord() {
		return llRecord;
	}

	public HorizontalScrollView getHsImages() {
		return hsImages;
	}

	public EditText getEtMessage() {
		return etMessage;
	}

	public Button getBtnSend() {
		return btnSend;
	}

}
