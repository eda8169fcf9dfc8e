/*
 * Fills push message history rows on top of BaseAdapter, from list beans that each wrap a detail
 * bean. A bound row shows a title, a body and the send date. When the message has no title, its
 * text moves up into the title and the body is emptied, so the text is not shown twice. View type
 * 2 uses the push message layout, and all other types are built by the base class.
 */
package com.galdador.moex.examinee.presentation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.R;
import com.galdador.moex.examinee.core.BaseAdapter;
import com.galdador.moex.examinee.p.api.pushNotification.GetPushMessagesHistoryApi;
import com.galdador.moex.examinee.core.ItemCallback;
import com.galdador.moex.examinee.core.util.ClassTag;
import com.galdador.moex.examinee.core.util.UiHelper;

import java.util.List;

public class PushMsgAdapter extends BaseAdapter<GetPushMessagesHistoryApi.DetailBean, GetPushMessagesHistoryApi.ListBean> {
    private ClassTag log = ClassTag.of(getClass());

    public PushMsgAdapter(Context context, List<GetPushMessagesHistoryApi.ListBean> beanList, OnItemClickListener listener) {
        super(context, beanList, listener);
    }

    @Override
    public void onBindViewHolderBase(RecyclerView.ViewHolder holder, int position) {
        final GetPushMessagesHistoryApi.ListBean listBean = mBeanList.get(position);
        // Footer, error and empty rows carry no message; the error row's own title view would
        // otherwise be given one.
        if (listBean.getBean() == null) {
            return;
        }
        // Without a title the message text is shown as the title
        bindView(position, holder.itemView, R.id.title, new ItemCallback<TextView>() {
            @Override
            public boolean canSelect(TextView target) {
                return true;
            }

            @Override
            public void onSelect(TextView target) {
                // TextUtils.isEmpty treats both null and "" as missing.
                if (TextUtils.isEmpty(listBean.getBean().getTitle())) {
                    target.setText(listBean.getBean().getMessageText());
                } else {
                    target.setText(listBean.getBean().getTitle());
                }
            }
        });

        bindView(position, holder.itemView, R.id.content, new ItemCallback<TextView>() {
            @Override
            public boolean canSelect(TextView target) {
                return true;
            }

            @Override
            public void onSelect(TextView target) {
                // Mirrors the test in the title binding, so exactly one of the two views shows the
                // message text. Setting null in the other case keeps a recycled row from showing
                // an old body.
                if (!TextUtils.isEmpty(listBean.getBean().getTitle())) {
                    target.setText(listBean.getBean().getMessageText());
                } else {
                    target.setText(null);
                }
            }
        });

        bindView(position, holder.itemView, R.id.num, new ItemCallback<TextView>() {
            @Override
            public boolean canSelect(TextView target) {
                return true;
            }

            @Override
            public void onSelect(TextView target) {
                // Both the bean and its send time are checked for null. When either is null the
                // view is emptied, so a reused row shows no other message's date.
                if (listBean.getBean() != null && listBean.getBean().getSendTime() != null) {
                    target.setText(UiHelper.getMonthDaySpan(listBean.getBean().getSendTime()));
                } else {
                    target.setText("");
                }
            }
        });

        // The base binding runs last, after the three views are filled.
        super.onBindViewHolderBase(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;

        switch (viewType) {
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_push_msg, parent, false);
                holder = new SimpleViewHolder(itemView);
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }

        return holder;
    }
}
