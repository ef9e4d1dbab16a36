/*
 * List adapter for Message rows that shows title, content and a date built from inputTime. update
 * swaps in a new list and calls notifyDataSetChanged, so the list view re-reads the count and the
 * rows.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Message;
import com.zalnetec.coupe.company.app.utils.DateUtils;

import java.util.List;

/**
 * 我的消息列表适配器：每行显示消息的标题、内容和时间
 */
public class MessageAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Replaced as a whole by update; the adapter reads it but never changes it.
     */
    private List<Message> messageList;

    public MessageAdapter(Context context, List<Message> messageList) {
        this.messageList = messageList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list reference, so later changes the caller makes to that list show up on
     * the next refresh.
     */
    public void update(List<Message> messageList) {
        this.messageList = messageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating with parent and false applies the layout's params for the parent without
        // attaching the row; the list view adds the row itself.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.message_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three fields are set on every bind, so a recycled row shows only this message.
        Message message = messageList.get(position);
        viewHolder.tvTitle.setText(message.getTitle());
        viewHolder.tvContent.setText(message.getContent());
        // inputTime为毫秒数
        viewHolder.tvDate.setText(DateUtils.getDateToString(Long.valueOf(message.getInputTime())));
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvDate;
    }
}
