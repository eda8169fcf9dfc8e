/*
 * Pages push message history (ListBean rows in a PushMsgAdapter) through the shared list-fragment
 * base, which calls createApi for each load.
 */
package app.exam.list;

import com.galdador.moex.examinee.core.BaseListFragment;
import com.galdador.moex.examinee.presentation.adapter.PushMsgAdapter;
import com.galdador.moex.examinee.p.api.BaseApi;
import com.galdador.moex.examinee.p.api.pushNotification.GetPushMessagesHistoryApi;
import com.galdador.moex.examinee.core.util.ClassTag;
import com.galdador.moex.examinee.core.util.ConfigUtils;

import java.util.Map;

public class PushMessageListPage extends BaseListFragment<GetPushMessagesHistoryApi.ListBean, PushMsgAdapter> {
    private ClassTag logger = ClassTag.of(getClass());

    @Override
    protected void reloadItems() {
        super.reloadItems();
    }

    @Override
    public Class getAdapterClass() {
        return PushMsgAdapter.class;
    }

    @Override
    protected BaseApi createApi() {
        int perPage = 10;
        // Turns the loaded count into a 1-based page of 10: 0 gives page 1, 20 gives 3, and 25
        // also gives 3 because the cast truncates 2.5 to 2.
        int page = (int) (loadedCount / 10f) + 1;
        Map map = ConfigUtils.getConfigMap(getActivity().getApplicationContext());
        String token = (String) map.get("token");
        String username = ConfigUtils.getSecondConfig(getActivity().getApplicationContext());
        // Token and username go into the request model as read, null included.
        return new GetPushMessagesHistoryApi(getContext()
                , new GetPushMessagesHistoryApi.RequestModel(0, page, perPage, username, token)
                , this);
    }

    @Override
    public Class getItemBeanClass() {
        return GetPushMessagesHistoryApi.ListBean.class;
    }
}
