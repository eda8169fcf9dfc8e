/*
 * Pages exam reminders (ExamRemindListBean rows in an ExamRemindAdapter) from ExamRemindApi
 * through the shared list-fragment base, building each request the same way ExamListPage does but
 * with no API event handling of its own.
 */
package app.exam.list;

import com.galdador.moex.examinee.core.BaseListFragment;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.presentation.adapter.ExamRemindAdapter;
import com.galdador.moex.examinee.p.api.ApiDispatcher;
import com.galdador.moex.examinee.p.api.BaseApi;
import com.galdador.moex.examinee.core.bean.ExamRemindListBean;
import com.galdador.moex.examinee.core.util.ClassTag;
import com.galdador.moex.examinee.core.util.ConfigUtils;

import app.api.ExamRemindApi;
import network.PhoneServiceCodeHelper;

import java.util.HashMap;
import java.util.Map;

public class ExamRemindListPage extends BaseListFragment<ExamRemindListBean, ExamRemindAdapter> implements ApiDispatcher {

    private ClassTag logger = ClassTag.of(getClass());

    @Override
    protected void reloadItems() {
        super.reloadItems();
    }

    @Override
    public Class getAdapterClass() {
        return ExamRemindAdapter.class;
    }

    @Override
    protected BaseApi createApi() {
        Map<String, String> params = new HashMap();
        // loadedCount goes out unchanged as the page value, with a page size of 10.
        params.put(getString(R.string.exam_list_api_page), loadedCount + "");
        params.put(getString(R.string.exam_list_api_page_size), "10");
        Map map = ConfigUtils.getConfigMap(getActivity().getApplicationContext());
        String token = (String) map.get("token");
        String username = ConfigUtils.getSecondConfig(getActivity().getApplicationContext());
        // Only missing token or username values are written, as empty strings; the config map
        // itself reaches ExamRemindApi as a separate argument.
        if (token == null) {
            params.put("token", "");
        }
        if (username == null) {
            params.put("username", "");
        }
        // The phone service code is sent as an empty string when the helper returns null.
        params.put("phoneServiceCode", PhoneServiceCodeHelper.getPhoneServiceCode(getActivity().getApplicationContext()) != null ? PhoneServiceCodeHelper.getPhoneServiceCode(getActivity().getApplicationContext()) : "");
        return new ExamRemindApi(getContext(), ConfigUtils.getConfigMap(getContext()), params, this);
    }

    @Override
    public Class getItemBeanClass() {
        return ExamRemindListBean.class;
    }
}
