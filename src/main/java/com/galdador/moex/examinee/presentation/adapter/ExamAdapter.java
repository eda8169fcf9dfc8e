/*
 * Displays a list of exam registrations in a RecyclerView, turning each ExamListBean's exam record
 * into a card of labelled status lines and action links. onCreateViewHolder builds an
 * ExamViewHolder for view type 2 and hands every other type to BaseAdapter. onBindViewHolderBase
 * fills the card, picks each field's visibility and stores the adapter position as a tag on the
 * clickable views. The holder's single onClick reads that tag back to find the bean, then toggles
 * the title or opens the payment or accessibility screen, or it first calls SsoApi, ParamApi or
 * ExamPhotoReplaceApi and acts in their completion callbacks. Title expansion state lives on the
 * bean, so it survives recycling when notifyDataSetChanged rebinds the rows.
 */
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

/**
 * Binds the ExamsBean record held inside each ExamListBean wrapper. mBeanList, mContext and
 * weakHost come from BaseAdapter and are read both during binding and in click handling.
 */
public class ExamAdapter extends BaseAdapter<ExamGson.ExamsBean,ExamListBean>{

    /**
     * Used only by the e-paper upload click handler to record the values it sends.
     */
    private ClassTag log = ClassTag.of(getClass());

    /**
     * Hands the list and listener to BaseAdapter. The click handlers below later change the beans
     * in this same list through setClickTitle.
     */
    public ExamAdapter(Context context, List<ExamListBean> beanList, OnItemClickListener listener) {
        super(context, beanList,listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only view type 2 gets the exam card layout; every other type is left to BaseAdapter.
        switch (viewType) {
            case 2:
                // Inflates with attachToRoot false because RecyclerView attaches item views
                // itself.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_exam, parent, false);
                return new ExamViewHolder(view);

            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolderBase(ViewHolder holder, final int position) {

        // The bean is fetched before the holder type is known, so both branches below read the
        // same entry.
        final ExamListBean bean = mBeanList.get(position);

        if(holder instanceof ExamAdapter.ExamViewHolder) {
            final ExamAdapter.ExamViewHolder examHolder = (ExamAdapter.ExamViewHolder) holder;

            // Shows a one-based index of at least two digits: position 0 gives 01, position 9
            // gives 10, position 99 gives 100.
            examHolder.getIndexText().setText(new DecimalFormat("00").format(position+1));
            examHolder.getTitleText().setText(bean.getBean().getExamName().trim());
            // Expanded state comes from the bean, not the view, because holders are recycled. Both
            // branches reset maxLines and ellipsize, so a reused view never keeps another row's
            // setting. onClick reads the ellipsize back to decide which way to toggle.
            if(bean.isClickTitle()){
                examHolder.getTitleText().setMaxLines(Integer.MAX_VALUE);
                examHolder.getTitleText().setEllipsize(null);
            } else {
                examHolder.getTitleText().setMaxLines(2);
                examHolder.getTitleText().setEllipsize(TextUtils.TruncateAt.END);
            }
            // These fields are trimmed with no null check, so the exam record must supply them.
            // Area name is the one field given an empty fallback below.
            examHolder.getIdNoText().setText(getString(mContext.getString(R.string.exam_id_no_label),bean.getBean().getIdNo().trim()));
            examHolder.getRegSerialText().setText(getString(mContext.getString(R.string.exam_reg_serial_no_label),bean.getBean().getRegSerialNo().trim()));
            examHolder.getBaseNameText().setText(getString(mContext.getString(R.string.exam_base_name_label),bean.getBean().getBaseName().trim()));
            examHolder.getKindNameText().setText(getString(mContext.getString(R.string.exam_kind_label),bean.getBean().getKindName().trim()));
            if(bean.getBean().getAreaName() != null){
                examHolder.getAreaNameText().setText(getString(mContext.getString(R.string.exam_area_label),bean.getBean().getAreaName().trim()));
            } else {
                examHolder.getAreaNameText().setText(getString(mContext.getString(R.string.exam_area_label),""));
            }

            // A cancelled exam shows the cancelled notice in place of the payment layout. It skips
            // all status binding and the action tags set in the else branch.
            if(bean.getBean().isIsCancelled()){
                examHolder.getPaymentLayout().setVisibility(View.GONE);
                examHolder.getCancelledText().setVisibility(View.VISIBLE);
            } else {
                examHolder.getPaymentLayout().setVisibility(View.VISIBLE);
                examHolder.getCancelledText().setVisibility(View.GONE);

                // getPaymentString builds the styled multi-line payment block from the payment
                // code.
                examHolder.getPaymentText().setText(getPaymentString(mContext.getString(R.string.exam_payment_label),bean.getBean().getPayment()));

                // The server flag decides whether the slip button is visible, but onClick opens
                // the payment screen only for code 0.
                int visibility = bean.getBean().getPayment().isShowPaymentSlip() ? View.VISIBLE : View.GONE;
                examHolder.getPaymentButton().setVisibility(visibility);

                // INVISIBLE rather than GONE keeps the button's space in the layout when the
                // record gives no label. When a label is present, it becomes the button text.
                if(TextUtils.isEmpty(bean.getBean().getPictureModifyBtn())){
                    examHolder.getPictureModifyButton().setVisibility(View.INVISIBLE);
                } else {
                    examHolder.getPictureModifyButton().setVisibility(View.VISIBLE);
                    examHolder.getPictureModifyButton().setText(bean.getBean().getPictureModifyBtn());
                }
                examHolder.getCheckStatusText().setText(getString(mContext.getString(R.string.exam_check_status_label),bean.getBean().getCheckStatus().trim()));
                examHolder.getVerifyStatusText().setText(getString(mContext.getString(R.string.exam_verify_status_label),bean.getBean().getVerifyStatus().trim()));
                examHolder.getSpacerText().setText(getString(mContext.getString(R.string.exam_spacer_label),""));
                if(TextUtils.isEmpty(bean.getBean().getPictureVerify())){
                    examHolder.getPictureVerifyText().setVisibility(View.INVISIBLE);
                } else {
                    examHolder.getPictureVerifyText().setVisibility(View.VISIBLE);
                    examHolder.getPictureVerifyText().setText(bean.getBean().getPictureVerify());
                }
                // The upload entry is shown only when a link exists, since its click handler
                // builds a URL from that link.
                if(bean.getBean().getEpaperUploadStatus().getLink() == null){
                    examHolder.getEpaperUploadText().setVisibility(View.INVISIBLE);
                } else {
                    examHolder.getEpaperUploadText().setVisibility(View.VISIBLE);
                    examHolder.getEpaperUploadText().setText(bean.getBean().getEpaperUploadStatus().getTitle());
                }



                // The count line shows how many accessibility items exist. Both item rows are
                // hidden first so a recycled holder drops rows left from a previous bean, then the
                // loop reveals a row for each code 1 or 2 it finds. If several items share a code,
                // the last one's title wins; items with other codes are counted but get no row.
                examHolder.getAccessibilityCountText().setText(getOtherString(mContext.getString(R.string.exam_accessibility_label),bean.getBean().getAccessibility().size()));
                examHolder.getAccessibilityOneText().setVisibility(View.GONE);
                examHolder.getAccessibilityTwoText().setVisibility(View.GONE);
                for (int i = 0; i < bean.getBean().getAccessibility().size(); i++) {
                    if("1".equals(bean.getBean().getAccessibility().get(i).getCode())){
                        examHolder.getAccessibilityOneText().setVisibility(View.VISIBLE);
                        examHolder.getAccessibilityOneText().setText(bean.getBean().getAccessibility().get(i).getTitle());
                    }
                    if("2".equals(bean.getBean().getAccessibility().get(i).getCode())){
                        examHolder.getAccessibilityTwoText().setVisibility(View.VISIBLE);
                        examHolder.getAccessibilityTwoText().setText(bean.getBean().getAccessibility().get(i).getTitle());
                    }
                }


                examHolder.getExamPassStatusText().setText(getString(mContext.getString(R.string.exam_pass_label),bean.getBean().getExaminationPassStatus().getTitle().trim()));
                examHolder.getScoreReportText().setText(getString(mContext.getString(R.string.exam_score_report_label),bean.getBean().getScoreReportStatus().getTitle().trim()));

                examHolder.getExamAfterStatusText().setText(getString(mContext.getString(R.string.exam_after_label),bean.getBean().getExamAfterStatus().trim()));

                // Link buttons appear only when a link is present, which the SSO click handlers
                // rely on when they trim that link.
                if(bean.getBean().getExaminationPassStatus().getLink() == null){
                    examHolder.getExamPassLinkButton().setVisibility(View.GONE);
                } else {
                    examHolder.getExamPassLinkButton().setVisibility(View.VISIBLE);
                }
                if(bean.getBean().getScoreReportStatus().getLink() == null){
                    examHolder.getScoreReportLinkButton().setVisibility(View.GONE);
                } else {
                    examHolder.getScoreReportLinkButton().setVisibility(View.VISIBLE);
                }

                // Each clickable view carries its adapter position as a tag so the shared onClick
                // can look up the bean. These tags are set only for rows that are not cancelled.
                examHolder.getPaymentButton().setTag(position);
                examHolder.getPictureModifyButton().setTag(position);
                examHolder.getEpaperUploadText().setTag(position);
                examHolder.getAccessibilityOneText().setTag(position);
                examHolder.getAccessibilityTwoText().setTag(position);
                examHolder.getExamPassLinkButton().setTag(position);
                examHolder.getScoreReportLinkButton().setTag(position);
            }
            // The container tag is set for every exam row, cancelled or not, because tapping the
            // card toggles the title in both cases.
            examHolder.container.setTag(position);
        } else if(holder instanceof BaseAdapter.TextViewHolder){
            TextViewHolder textHolder = (TextViewHolder) holder;
            // Only the DNE error code puts the no-data message into the title; other values leave
            // the title untouched here.
            if("DNE".equals(bean.getError())) {
                textHolder.title.setText(mContext.getString(R.string.no_data));
            }
        }
        // BaseAdapter's own binding runs last, for every holder type.
        super.onBindViewHolderBase(holder,position);
    }

    /**
     * Builds the label, a newline and a message. For codes other than 2 and 3, the status name and
     * another newline sit between them. Code 0 gives the due-date sentence, code 1 an empty
     * message, codes 2 and 3 only the status name, and any other code the default message. The
     * label is bold, primary-coloured and 0.9 size. getCode must not be null, because switching on
     * a null String throws NullPointerException.
     */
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

        // Codes 2 and 3 already use the status name as the message, so they skip the extra status
        // line.
        String allText = paymentText + "\n" + message;
        if(!"2".equals(payment.getCode()) && !"3".equals(payment.getCode())){
            allText = paymentText + "\n" + payment.getPayStatusName() + "\n" + message;
        }

        SpannableString string = new SpannableString(allText);
        string.setSpan(new RelativeSizeSpan(0.9f),0,paymentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorPrimary)),0,paymentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new StyleSpan(Typeface.BOLD),0,paymentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if(!"2".equals(payment.getCode()) && !"3".equals(payment.getCode())) {
            // The message starts after the label, the status name and two newline characters. With
            // label Pay (3 chars) and status Paid (4), start is 3+4+2 = 9, the first character
            // after Pay\nPaid\n. For code 1 the message is empty, so the grey smaller span covers
            // no characters.
            string.setSpan(new RelativeSizeSpan(0.9f), paymentText.length() + payment.getPayStatusName().length() + 2, allText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.DarkerGray)), paymentText.length() + payment.getPayStatusName().length() + 2, allText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    /**
     * A non-static inner class, so its click handler can reach the adapter's mBeanList, mContext
     * and weakHost. One instance listens for clicks on the card and on all seven action views.
     */
    class ExamViewHolder extends ViewHolder implements View.OnClickListener{

        /**
         * Package-visible, unlike the other views, because the adapter sets its tag directly.
         */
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

        /**
         * Looks up every view once. onClick switches on the same IDs, so renaming a layout ID
         * means changing both places.
         */
        public ExamViewHolder(View itemView) {
            super(itemView);

            indexText = itemView.findViewById(R.id.exam_index);
            container = itemView.findViewById(R.id.exam_container);

            titleText = itemView.findViewById(R.id.exam_name);
            regSerialText = itemView.findViewById(R.id.exam_reg_serial_no);
            idNoText = itemView.findViewById(R.id.exam_id_no);
            baseNameText = itemView.findViewById(R.id.exam_base_name);
            kindNameText = itemView.findViewById(R.id.exam_kind);
            areaNameText = itemView.findViewById(R.id.exam_area);
            paymentText = itemView.findViewById(R.id.exam_payment);
            checkStatusText = itemView.findViewById(R.id.exam_check_status);
            pictureVerifyText = itemView.findViewById(R.id.exam_picture_verify);

            spacerText = itemView.findViewById(R.id.exam_space);
            verifyStatusText = itemView.findViewById(R.id.exam_verify_status);
            accessibilityCountText = itemView.findViewById(R.id.exam_accessibility_count);
            examPassStatusText = itemView.findViewById(R.id.exam_pass_status);
            scoreReportText = itemView.findViewById(R.id.exam_score_report_status);
            examAfterStatusText = itemView.findViewById(R.id.exam_after_status);

            accessibilityOneText = itemView.findViewById(R.id.exam_accessibility_one);
            accessibilityTwoText = itemView.findViewById(R.id.exam_accessibility_two);
            examPassLinkButton = itemView.findViewById(R.id.exam_pass_test);
            scoreReportLinkButton = itemView.findViewById(R.id.exam_score_report);
            pictureModifyButton = itemView.findViewById(R.id.exam_picture_modify);
            epaperUploadText = itemView.findViewById(R.id.exam_epaper_upload);
            paymentButton = itemView.findViewById(R.id.exam_payment_button);
            paymentLayout = itemView.findViewById(R.id.exam_payment_layout);
            cancelledText = itemView.findViewById(R.id.exam_cancelled);

            // Every listener is this holder, so onClick tells views apart by ID and finds their
            // data by tag.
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
            // The tag holds the adapter position stored during binding; the cast relies on it
            // being an Integer.
            final int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.exam_container:
                    // A null ellipsize means the title is currently expanded, so the click
                    // collapses it; otherwise it expands. The choice is saved on the bean, and
                    // notifyDataSetChanged rebinds every row to apply it.
                    if(titleText.getEllipsize() == null) {
                        mBeanList.get(position).setClickTitle(false);
                    } else {
                        mBeanList.get(position).setClickTitle(true);
                    }

                    notifyDataSetChanged();
                    break;
                case R.id.exam_pass_test:
                    // Fetches an SSO token first. The browser opens only inside the callback, and
                    // only when the call finished.
                    new SsoApi(mContext, ConfigUtils.getConfigMap(mContext), new BaseApi.ApiTask() {
                        @Override
                        public void run() {
                            if (finished) {
                                String link = mBeanList.get(position).getBean().getExaminationPassStatus().getLink().trim();
                                // Joins the query with & when the link already has a ?, otherwise
                                // starts one. For example, page gives page?username=…&SSOToken=…,
                                // and page?id=5 gives page?id=5&username=….
                                String url = link + (link.indexOf("?") != -1 ? "&" : "?") + "username=" + ConfigUtils.getSecondConfig(mContext) + "&SSOToken=" + ((SsoApi) getResult()).response.getSSOToken();

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                mContext.startActivity(intent);
                            }
                        }
                    }).execute();
                    break;
                case R.id.exam_score_report:
                    // Same token flow as the exam pass link, but builds the URL from the score
                    // report link.
                    new SsoApi(mContext, ConfigUtils.getConfigMap(mContext), new BaseApi.ApiTask() {
                        @Override
                        public void run() {
                            if (finished) {
                                String link = mBeanList.get(position).getBean().getScoreReportStatus().getLink().trim();
                                String url = link + (link.indexOf("?") != -1 ? "&" : "?") + "username=" + ConfigUtils.getSecondConfig(mContext) + "&SSOToken=" + ((SsoApi) getResult()).response.getSSOToken();

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                mContext.startActivity(intent);
                            }
                        }
                    }).execute();
                    break;
                case R.id.exam_payment_button:
                    // Only payment code 0, the case whose text shows the due date, opens
                    // PaymentActivity with the trimmed registration serial under KHRSN; other
                    // codes ignore the tap.
                    if("0".equals(mBeanList.get(position).getBean().getPayment().getCode())){
                        Intent intent2 = new Intent(mContext, PaymentActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("KHRSN", mBeanList.get(position).getBean().getRegSerialNo().trim());
                        intent2.putExtras(bundle2);
                        mContext.startActivity(intent2);
                    }
                    break;
                case R.id.exam_picture_modify:
                    // The confirmation prompt is a fixed prefix followed by the button's own
                    // label.
                    String hint = mBeanList.get(position).getBean().getPictureModifyBtn();
                    // With no current activity in Application.activityRef the tap does nothing,
                    // because the confirm box is shown through a BaseActivity.
                    if(Application.activityRef.get() != null) {
                        ((BaseActivity) Application.activityRef.get()).showConfirmBox("請確認是否"+hint, new Runnable() {
                            @Override
                            public void run() {
                                // Runs only after the user confirms, and sends the registration
                                // serial as regSerialNo without trimming.
                                String regSerialNo = mBeanList.get(position).getBean().getRegSerialNo();

                                Map<String,String> params = new HashMap<>();
                                params.put("regSerialNo",regSerialNo);

                                // The host comes from the adapter's weak reference and is cast to
                                // ExamListPage for the photo-replace call.
                                ExamListPage host = (ExamListPage) ExamAdapter.this.weakHost.get();
                                new ExamPhotoReplaceApi(mContext, ConfigUtils.getConfigMap(mContext), params, host, new BaseApi.ApiTask() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            // Rebinds every row once the call finishes.
                                            notifyDataSetChanged();
                                        }
                                    }
                                }).execute();
                            }
                        });
                    }
                    break;
                case R.id.exam_epaper_upload:
                    // ParamApi supplies the param value that is appended to the upload link.
                    new ParamApi(mContext, ConfigUtils.getConfigMap(mContext), new BaseApi.ApiTask() {
                        @Override
                        public void run() {
                            if (finished) {
                                PhoneServiceCodeHelper.initialize(mContext);

                                log.setTag("param :" + ((ParamApi) getResult()).response.getParam());
                                log.setTag("username :" + ConfigUtils.getSecondConfig(mContext));
                                log.setTag("link :" + mBeanList.get(position).getBean().getEpaperUploadStatus().getLink());

                                // Unlike the SSO links, this always joins with &, so the upload
                                // link is expected to carry a query string already.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBeanList.get(position).getBean().getEpaperUploadStatus().getLink().trim() + "&username=" + ConfigUtils.getSecondConfig(mContext) + "&param=" + ((ParamApi) getResult()).response.getParam()));
                                mContext.startActivity(intent);
                            }
                        }
                    }).execute();
                    break;
                case R.id.exam_accessibility_one:
                    // Opens HtmlActivity with KHTY 2, the trimmed registration serial under KHRSN
                    // and KHAC 1. KHT gets the title of the last item with code 1, or is absent if
                    // none matches.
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
                    // Reuses the intent and bundle variables declared in the previous case, since
                    // all cases of a switch share one scope.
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
