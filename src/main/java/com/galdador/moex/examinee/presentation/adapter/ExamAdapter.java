package com.galdador.moex.examinee.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.galdador.moex.examinee.core.Application;
import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.BaseAdapter;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.util.ClassTag;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.galdador.moex.examinee.core.Gson.ExamGson;
import com.galdador.moex.examinee.p.activities.HtmlActivity;
import com.galdador.moex.examinee.p.activities.PaymentActivity;
import com.galdador.moex.examinee.p.api.BaseApi;
import com.galdador.moex.examinee.p.api.exam.ExamPhotoReplaceApi;
import com.galdador.moex.examinee.core.bean.ExamListBean;

import app.exam.list.ExamListPage;
import param.ParamApi;
import network.PhoneServiceCodeHelper;
import sso.SsoApi;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamAdapter extends BaseAdapter<ExamGson.ExamsBean,ExamListBean>{

    private ClassTag log = ClassTag.of(getClass());

    public ExamAdapter(Context context, List<ExamListBean> beanList, Callback2 listener) {
        super(context, beanList,listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 2:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_exam, parent, false);
                ViewHolder viewHolder2 = new ExamViewHolder(view2);
                return viewHolder2;

            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolderBase(ViewHolder holder, final int position2) {

        final ExamListBean bean = mBeanList.get(position2);

        if(holder instanceof ExamAdapter.ExamViewHolder) {
            final ExamAdapter.ExamViewHolder viewHolder2 = (ExamAdapter.ExamViewHolder) holder;

            viewHolder2.getIndexText().setText("" + new DecimalFormat("00").format(position2+1));
            viewHolder2.getTitleText().setText(bean.getBean().getExamName().trim());
            if(mBeanList.get(position2).isClickTitle()){
                viewHolder2.getTitleText().setMaxLines(Integer.MAX_VALUE);
                viewHolder2.getTitleText().setEllipsize(null);
            } else {
                viewHolder2.getTitleText().setMaxLines(2);
                viewHolder2.getTitleText().setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            }
            viewHolder2.getIdNoText().setText(getString(mContext.getString(R.string.exam_id_no_label),bean.getBean().getIdNo().trim()));
            viewHolder2.getRegSerialText().setText(getString(mContext.getString(R.string.exam_reg_serial_no_label),bean.getBean().getRegSerialNo().trim()));
            viewHolder2.getBaseNameText().setText(getString(mContext.getString(R.string.exam_base_name_label),bean.getBean().getBaseName().trim()));
            viewHolder2.getKindNameText().setText(getString(mContext.getString(R.string.exam_kind_label),bean.getBean().getKindName().trim()));
            if(bean.getBean().getAreaName() != null){
                viewHolder2.getAreaNameText().setText(getString(mContext.getString(R.string.exam_area_label),bean.getBean().getAreaName().trim()));
            } else {
                viewHolder2.getAreaNameText().setText(getString(mContext.getString(R.string.exam_area_label),""));
            }

            if(bean.getBean().isIsCancelled()){
                viewHolder2.getPaymentLayout().setVisibility(View.GONE);
                viewHolder2.getCancelledText().setVisibility(View.VISIBLE);
            } else {
                viewHolder2.getPaymentLayout().setVisibility(View.VISIBLE);
                viewHolder2.getCancelledText().setVisibility(View.GONE);

                viewHolder2.getPaymentText().setText(getPaymentString(mContext.getString(R.string.exam_payment_label),bean.getBean().getPayment()));

                if (!"2".equals(bean.getBean().getPayment().getCode())) {
                    "3".equals(bean.getBean().getPayment().getCode());
                }
                int visibility = bean.getBean().getPayment().isShowPaymentSlip() ? View.VISIBLE : View.GONE;
                viewHolder2.getPaymentButton().setVisibility(visibility);

                if(TextUtils.isEmpty(bean.getBean().getPictureModifyBtn())){
                    viewHolder2.getPictureModifyButton().setVisibility(View.INVISIBLE);
                } else {
                    viewHolder2.getPictureModifyButton().setVisibility(View.VISIBLE);
                    viewHolder2.getPictureModifyButton().setText(bean.getBean().getPictureModifyBtn());
                }
                viewHolder2.getCheckStatusText().setText(getString(mContext.getString(R.string.exam_check_status_label),bean.getBean().getCheckStatus().trim()));
                viewHolder2.getVerifyStatusText().setText(getString(mContext.getString(R.string.exam_verify_status_label),bean.getBean().getVerifyStatus().trim()));
                viewHolder2.getSpacerText().setText(getString(mContext.getString(R.string.exam_spacer_label),""));
                if(TextUtils.isEmpty(bean.getBean().getPictureVerify())){
                    viewHolder2.getPictureVerifyText().setVisibility(View.INVISIBLE);
                } else {
                    viewHolder2.getPictureVerifyText().setVisibility(View.VISIBLE);
                    viewHolder2.getPictureVerifyText().setText(bean.getBean().getPictureVerify());
                }
                if(bean.getBean().getEpaperUploadStatus().getLink() == null){
                    viewHolder2.getEpaperUploadText().setVisibility(View.INVISIBLE);
                } else {
                    viewHolder2.getEpaperUploadText().setVisibility(View.VISIBLE);
                    viewHolder2.getEpaperUploadText().setText(bean.getBean().getEpaperUploadStatus().getTitle());
                }



                viewHolder2.getAccessibilityCountText().setText(getOtherString(mContext.getString(R.string.exam_accessibility_label),bean.getBean().getAccessibility().size()));
                viewHolder2.getAccessibilityOneText().setVisibility(View.GONE);
                viewHolder2.getAccessibilityTwoText().setVisibility(View.GONE);
                for (int i = 0; i < bean.getBean().getAccessibility().size(); i++) {
                    if("1".equals(bean.getBean().getAccessibility().get(i).getCode())){
                        viewHolder2.getAccessibilityOneText().setVisibility(View.VISIBLE);
                        viewHolder2.getAccessibilityOneText().setText(bean.getBean().getAccessibility().get(i).getTitle());
                    }
                    if("2".equals(bean.getBean().getAccessibility().get(i).getCode())){
                        viewHolder2.getAccessibilityTwoText().setVisibility(View.VISIBLE);
                        viewHolder2.getAccessibilityTwoText().setText(bean.getBean().getAccessibility().get(i).getTitle());
                    }
                }


                viewHolder2.getExamPassStatusText().setText(getString(mContext.getString(R.string.exam_pass_label),bean.getBean().getExaminationPassStatus().getTitle().trim()));
                viewHolder2.getScoreReportText().setText(getString(mContext.getString(R.string.exam_score_report_label),bean.getBean().getScoreReportStatus().getTitle().trim()));

                viewHolder2.getExamAfterStatusText().setText(getString(mContext.getString(R.string.exam_after_label),bean.getBean().getExamAfterStatus().trim()));

                if(bean.getBean().getExaminationPassStatus().getLink() == null){
                    viewHolder2.getExamPassLinkButton().setVisibility(View.GONE);
                } else {
                    viewHolder2.getExamPassLinkButton().setVisibility(View.VISIBLE);
                }
                if(bean.getBean().getScoreReportStatus().getLink() == null){
                    viewHolder2.getScoreReportLinkButton().setVisibility(View.GONE);
                } else {
                    viewHolder2.getScoreReportLinkButton().setVisibility(View.VISIBLE);
                }

                viewHolder2.getPaymentButton().setTag(position2);
                viewHolder2.getPictureModifyButton().setTag(position2);
                viewHolder2.getEpaperUploadText().setTag(position2);
                viewHolder2.getAccessibilityOneText().setTag(position2);
                viewHolder2.getAccessibilityTwoText().setTag(position2);
                viewHolder2.getExamPassLinkButton().setTag(position2);
                viewHolder2.getScoreReportLinkButton().setTag(position2);
            }
            viewHolder2.container.setTag(position2);
        } else if(holder instanceof BaseAdapter.TextViewHolder){
            TextViewHolder holder2 = (TextViewHolder) holder;
            if("DNE".equals(bean.getError())) {
                holder2.title.setText(mContext.getString(R.string.no_data));
            }
        }
        super.onBindViewHolderBase(holder,position2);
    }

    private SpannableString getPaymentString(String paymentText, ExamGson.ExamsBean.PaymentBean payment){
        String message = mContext.getString(R.string.payment_status_default);

        switch(payment.getCode()){
            case "0":
                message = mContext.getString(R.string.payment_status_before_0) + payment.getDueDate() + mContext.getString(R.string.payment_status_before_1);
                break;
            case "1":
                message = "";
                break;
            case "2":
            case "3":
                message = payment.getPayStatusName();
                break;
        }

        String allText = paymentText + "\n" + message;
        if(!"2".equals(payment.getCode()) && !"3".equals(payment.getCode())){
            allText = paymentText + "\n" + payment.getPayStatusName() + "\n" + message;
        }

        SpannableString string = new SpannableString(allText);
        string.setSpan(new RelativeSizeSpan(0.9f),0,paymentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorPrimary)),0,paymentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new StyleSpan(Typeface.BOLD),0,paymentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if(!"2".equals(payment.getCode()) && !"3".equals(payment.getCode())) {
            string.setSpan(new RelativeSizeSpan(0.9f), paymentText.length() + payment.getPayStatusName().length() + 2, allText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.DarkerGray)), paymentText.length() + payment.getPayStatusName().length() + 2, allText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    class ExamViewHolder extends ViewHolder implements View.OnClickListener{

        RelativeLayout container;

        private TextView indexText;
        private TextView titleText;
        private TextView idNoText;
        private TextView regSerialText;
        private TextView baseNameText;
        private TextView kindNameText;
        private TextView areaNameText;
        private TextView paymentText;
        private TextView checkStatusText;
        private TextView verifyStatusText;
        private TextView pictureVerifyText;
        private TextView epaperUploadText;
        private TextView spacerText;

        private TextView examPassStatusText;
        private TextView scoreReportText;
        private TextView examAfterStatusText;

        private TextView accessibilityCountText;
        private TextView accessibilityOneText;
        private TextView accessibilityTwoText;
        private TextView paymentButton;
        private TextView pictureModifyButton;
        private TextView examPassLinkButton;
        private TextView scoreReportLinkButton;

        private LinearLayout paymentLayout;
        private TextView cancelledText;

        public ExamViewHolder(View itemView) {
            super(itemView);

            indexText = (TextView) itemView.findViewById(R.id.exam_index);
            container = (RelativeLayout) itemView.findViewById(R.id.exam_container);

            titleText = (TextView) itemView.findViewById(R.id.exam_name);
            regSerialText = (TextView) itemView.findViewById(R.id.exam_reg_serial_no);
            idNoText = (TextView) itemView.findViewById(R.id.exam_id_no);
            baseNameText = (TextView) itemView.findViewById(R.id.exam_base_name);
            kindNameText = (TextView) itemView.findViewById(R.id.exam_kind);
            areaNameText = (TextView) itemView.findViewById(R.id.exam_area);
            paymentText = (TextView) itemView.findViewById(R.id.exam_payment);
            checkStatusText = (TextView) itemView.findViewById(R.id.exam_check_status);
            pictureVerifyText = (TextView) itemView.findViewById(R.id.exam_picture_verify);

            spacerText = (TextView) itemView.findViewById(R.id.exam_space);
            verifyStatusText = (TextView) itemView.findViewById(R.id.exam_verify_status);
            accessibilityCountText = (TextView) itemView.findViewById(R.id.exam_accessibility_count);
            examPassStatusText = (TextView) itemView.findViewById(R.id.exam_pass_status);
            scoreReportText = (TextView) itemView.findViewById(R.id.exam_score_report_status);
            examAfterStatusText = (TextView) itemView.findViewById(R.id.exam_after_status);

            accessibilityOneText = (TextView) itemView.findViewById(R.id.exam_accessibility_one);
            accessibilityTwoText = (TextView) itemView.findViewById(R.id.exam_accessibility_two);
            examPassLinkButton = (TextView) itemView.findViewById(R.id.exam_pass_test);
            scoreReportLinkButton = (TextView) itemView.findViewById(R.id.exam_score_report);
            pictureModifyButton = (TextView) itemView.findViewById(R.id.exam_picture_modify);
            epaperUploadText = (TextView) itemView.findViewById(R.id.exam_epaper_upload);
            paymentButton = (TextView) itemView.findViewById(R.id.exam_payment_button);
            paymentLayout = (LinearLayout) itemView.findViewById(R.id.exam_payment_layout);
            cancelledText = (TextView) itemView.findViewById(R.id.exam_cancelled);

            container.setOnClickListener(this);
            paymentButton.setOnClickListener(this);
            pictureModifyButton.setOnClickListener(this);
            epaperUploadText.setOnClickListener(this);
            accessibilityOneText.setOnClickListener(this);
            accessibilityTwoText.setOnClickListener(this);
            examPassLinkButton.setOnClickListener(this);
            scoreReportLinkButton.setOnClickListener(this);
        }

        public TextView getAccessibilityOneText() {
            return accessibilityOneText;
        }

        public TextView getAccessibilityTwoText() {
            return accessibilityTwoText;
        }

        public TextView getPaymentButton() {
            return paymentButton;
        }

        public TextView getPictureModifyButton() {
            return pictureModifyButton;
        }

        public TextView getExamPassLinkButton() {
            return examPassLinkButton;
        }

        public TextView getScoreReportLinkButton() {
            return scoreReportLinkButton;
        }


        public TextView getScoreReportText() {
            return scoreReportText;
        }

        public TextView getExamAfterStatusText() {
            return examAfterStatusText;
        }

        public TextView getAreaNameText() {
            return areaNameText;
        }

        public TextView getCheckStatusText() {
            return checkStatusText;
        }

        public TextView getKindNameText() {
            return kindNameText;
        }

        public TextView getAccessibilityCountText() {
            return accessibilityCountText;
        }

        public TextView getBaseNameText() {
            return baseNameText;
        }

        public TextView getIndexText() {
            return indexText;
        }

        public TextView getPaymentText() {
            return paymentText;
        }

        public TextView getSpacerText() {
            return spacerText;
        }

        public TextView getRegSerialText() {
            return regSerialText;
        }

        public TextView getExamPassStatusText() {
            return examPassStatusText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public TextView getIdNoText() {
            return idNoText;
        }

        public TextView getVerifyStatusText() {
            return verifyStatusText;
        }

        public TextView getPictureVerifyText() {
            return pictureVerifyText;
        }

        public TextView getEpaperUploadText() {
            return epaperUploadText;
        }

        public LinearLayout getPaymentLayout() {
            return paymentLayout;
        }

        public TextView getCancelledText() {
            return cancelledText;
        }

        @Override
        public void onClick(View v) {
            final int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.exam_container:
                    if(titleText.getEllipsize() == null) {
                        mBeanList.get(position).setClickTitle(false);
                    } else {
                        mBeanList.get(position).setClickTitle(true);
                    }

                    notifyDataSetChanged();
                    break;
                case R.id.exam_pass_test:
                    new SsoApi(mContext, ConfigUtils.getConfigMap(mContext), new BaseApi.ApiTask() {
                        @Override
                        public void run() {
                            if (finished) {
                                String url1 = mBeanList.get(position).getBean().getExaminationPassStatus().getLink().trim();
                                String url2 = url1 + (url1.indexOf("?") != -1 ? "&" : "?") + "username=" + ConfigUtils.getSecondConfig(mContext) + "&SSOToken=" + ((SsoApi) getResult()).response.getSSOToken();

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                                mContext.startActivity(intent);
                            }
                        }
                    }).execute();
                    break;
                case R.id.exam_score_report:
                    new SsoApi(mContext, ConfigUtils.getConfigMap(mContext), new BaseApi.ApiTask() {
                        @Override
                        public void run() {
                            if (finished) {
                                String url1 = mBeanList.get(position).getBean().getScoreReportStatus().getLink().trim();
                                String url2 = url1 + (url1.indexOf("?") != -1 ? "&" : "?") + "username=" + ConfigUtils.getSecondConfig(mContext) + "&SSOToken=" + ((SsoApi) getResult()).response.getSSOToken();

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                                mContext.startActivity(intent);
                            }
                        }
                    }).execute();
                    break;
                case R.id.exam_payment_button:
                    if("0".equals(mBeanList.get(position).getBean().getPayment().getCode())){
                        Intent intent2 = new Intent(mContext, PaymentActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("KHRSN", mBeanList.get(position).getBean().getRegSerialNo().trim());
                        intent2.putExtras(bundle2);
                        mContext.startActivity(intent2);
                    }
                    break;
                case R.id.exam_picture_modify:
                    String hint = mBeanList.get(position).getBean().getPictureModifyBtn();
                    if(Application.activityRef.get() != null) {
                        ((BaseActivity) Application.activityRef.get()).showConfirmBox("請確認是否"+hint, new Runnable() {
                            @Override
                            public void run() {
                                String regSerialNo = mBeanList.get(position).getBean().getRegSerialNo();

                                Map<String,String> params = new HashMap<>();
                                params.put("regSerialNo",regSerialNo);

                                ExamListPage host = (ExamListPage) ExamAdapter.this.weakHost.get();
                                new ExamPhotoReplaceApi(mContext, ConfigUtils.getConfigMap(mContext), params, host, new BaseApi.ApiTask() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            notifyDataSetChanged();
                                        }
                                    }
                                }).execute();
                            }
                        });
                    }
                    break;
                case R.id.exam_epaper_upload:
                    new ParamApi(mContext, ConfigUtils.getConfigMap(mContext), new BaseApi.ApiTask() {
                        @Override
                        public void run() {
                            if (finished) {
                                PhoneServiceCodeHelper.initialize(mContext);

                                log.setTag("param :" + ((ParamApi) getResult()).response.getParam());
                                log.setTag("username :" + ConfigUtils.getSecondConfig(mContext));
                                log.setTag("link :" + mBeanList.get(position).getBean().getEpaperUploadStatus().getLink());

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBeanList.get(position).getBean().getEpaperUploadStatus().getLink().trim() + "&username=" + ConfigUtils.getSecondConfig(mContext) + "&param=" + ((ParamApi) getResult()).response.getParam()));
                                mContext.startActivity(intent);
                            }
                        }
                    }).execute();
                    break;
                case R.id.exam_accessibility_one:
                    Intent intent = new Intent(mContext, HtmlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("KHTY","2");
                    bundle.putString("KHRSN", mBeanList.get(position).getBean().getRegSerialNo().trim());
                    bundle.putString("KHAC","1");
                    for (int i = 0; i < mBeanList.get(position).getBean().getAccessibility().size(); i++) {
                        if("1".equals(mBeanList.get(position).getBean().getAccessibility().get(i).getCode())) {
                            bundle.putString("KHT",mBeanList.get(position).getBean().getAccessibility().get(i).getTitle());
                        }
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                case R.id.exam_accessibility_two:
                    intent = new Intent(mContext, HtmlActivity.class);
                    bundle = new Bundle();
                    bundle.putString("KHTY","2");
                    bundle.putString("KHRSN", mBeanList.get(position).getBean().getRegSerialNo().trim());
                    bundle.putString("KHAC","2");
                    for (int i = 0; i < mBeanList.get(position).getBean().getAccessibility().size(); i++) {
                        if("2".equals(mBeanList.get(position).getBean().getAccessibility().get(i).getCode())) {
                            bundle.putString("KHT",mBeanList.get(position).getBean().getAccessibility().get(i).getTitle());
                        }
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }
}
