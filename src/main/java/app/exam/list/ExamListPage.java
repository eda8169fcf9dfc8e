/*
 * Pages exam entries (ExamListBean rows in an ExamAdapter) from ExamApi through the shared
 * list-fragment base, which asks this class for its adapter and bean classes and for a new request
 * on each load. Each request carries the loaded count, a page size of 10 and a phone service code.
 * The class also receives API events: an ExamPhotoReplaceApi event shows its message in an alert
 * whose runnable reloads the list.
 */
package app.exam.list;

import com.galdador.moex.examinee.core.Application;
import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.BaseListFragment;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.presentation.adapter.ExamAdapter;
import com.galdador.moex.examinee.p.api.ApiDispatcher;
import com.galdador.moex.examinee.p.api.BaseApi;
import com.galdador.moex.examinee.core.bean.ExamListBean;
import com.galdador.moex.examinee.core.util.ClassTag;
import com.galdador.moex.examinee.core.util.ConfigUtils;

import app.api.ExamApi;
import network.PhoneServiceCodeHelper;

import java.util.HashMap;
import java.util.Map;

public class ExamListPage extends BaseListFragment<ExamListBean, ExamAdapter> implements ApiDispatcher {
    private ClassTag logger = ClassTag.of(getClass());

    @Override
    protected void reloadItems() {
        super.reloadItems();
    }

    @Override
    public Class getAdapterClass() {
        return ExamAdapter.class;
    }

    @Override
    protected BaseApi createApi() {
        Map<String, String> params = new HashMap();
        // The page value is loadedCount sent as it stands, with no division by the page size of
        // 10.
        params.put(getString(R.string.exam_list_api_page), loadedCount + "");
        params.put(getString(R.string.exam_list_api_page_size), "10");
        Map map = ConfigUtils.getConfigMap(getActivity().getApplicationContext());
        String token = (String) map.get("token");
        String username = ConfigUtils.getSecondConfig(getActivity().getApplicationContext());
        // Token and username are written only as empty strings when missing; the config map itself
        // reaches ExamApi as a separate argument.
        if (token == null) {
            params.put("token", "");
        }
        if (username == null) {
            params.put("username", "");
        }
        // A null service code is sent as an empty string, so the key is always present.
        params.put("phoneServiceCode", PhoneServiceCodeHelper.getPhoneServiceCode(getActivity().getApplicationContext()) != null ? PhoneServiceCodeHelper.getPhoneServiceCode(getActivity().getApplicationContext()) : "");
        return new ExamApi(getContext(), ConfigUtils.getConfigMap(getContext()), params, this);
    }

    @Override
    public Class getItemBeanClass() {
        return ExamListBean.class;
    }


    @Override
    public void onApiEvent(BaseApi.ApiNames apiName, Object data) {

        // The list reloads only from the alert's runnable; if no activity is held, or it is in the
        // background, neither the alert nor the reload happens.
        if (apiName == BaseApi.ApiNames.ExamPhotoReplaceApi) {
            BaseActivity activity = (BaseActivity) Application.activityRef.get();
            if (activity != null) {
                activity.showAlertBox(data.toString(), new Runnable() {
                    @Override
                    public void run() {
                        reloadItems();
                    }
                });
            }
        }
        // Every event, the photo-replace one included, still goes on to the base class handling.
        super.onApiEvent(apiName, data);
    }
}
