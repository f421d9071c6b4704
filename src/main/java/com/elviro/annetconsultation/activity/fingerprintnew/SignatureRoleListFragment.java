/*
 * Shows a dialog that lists the signing roles of one document and collects one signature bitmap
 * per role before submitting them together. Roles come from the serialized DocumentData argument
 * "signFilesInfo". Tapping or long-pressing a row opens FingerprintFragment in mode 0, 1 or 2 and
 * records that row's keyword in currentKeyword. The resulting bitmap arrives as a BitmapHolder
 * event and is stored under that keyword, which marks the row as signed but not yet submitted.
 * Submitting encodes the stored bitmaps into a JSON request and sends it through
 * EmrServiceClient.submitSignResult on an AsyncTask.
 */
package com.elviro.annetconsultation.activity.fingerprintnew;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.signature.DocumentData;
import com.elviro.annetconsultation.bean.signature.DocumentSignature;
import com.elviro.annetconsultation.bean.signature.RequestResult;
import com.elviro.annetconsultation.bean.signature.Role;
import com.elviro.annetconsultation.bean.signature.SignResult;
import com.elviro.annetconsultation.engine.payload.BitmapHolder;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手签列表
 */
public class SignatureRoleListFragment extends BaseFullScreenDialogFragment {

    /**
     * Backing list held by roleAdapter; it is only changed in place (clear/addAll), so the adapter
     * keeps seeing the same list.
     */
    private final List<Role> roles = new ArrayList<>();
    /**
     * One bitmap per role keyword; a new signature for the same keyword replaces the old one. Its
     * size is compared with roles.size() to count unsigned rows.
     */
    private final Map<String, Bitmap> signatureBitmaps = new HashMap<>();
    private BaseRecycleAdapter<Role> roleAdapter;
    private Button submitButton;
    private View rootView;
    private DocumentData documentData;
    /**
     * Keyword of the row being signed: set when a row or menu item is chosen and read when the
     * BitmapHolder event arrives.
     */
    private String currentKeyword;

    /**
     * The rootView check also guarantees roleAdapter exists, because both are created together in
     * onCreateView. A missing argument, a null DocumentData or an empty role list leaves the
     * current rows unchanged.
     */
    private void loadDocumentData() {

        if (rootView == null) {
            return;
        }

        Bundle arguments = getArguments();
        if (arguments == null) return;

        documentData = (DocumentData) arguments.getSerializable("signFilesInfo");

        if (documentData == null) return;
        List<Role> roles = documentData.getRoles();

        if (roles == null || roles.size() == 0) return;

        // Copies into the field list instead of reassigning it, because the adapter holds a
        // reference to this list.
        this.roles.clear();
        this.roles.addAll(roles);
        roleAdapter.notifyDataSetChanged();
    }

    private void initViews(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.rv_signature_role_list);
        recyclerView.addItemDecoration(new RecyclerDividerDecoration());

        // Each row looks up its bitmap by keyword. A missing bitmap shows "未签名"; a present one
        // shows "已签名，未提交" until submission.
        roleAdapter = new BaseRecycleAdapter<Role>(R.layout.item_sign_role_list, roles) {
            @Override
            public void convert(RecyclerView.ViewHolder holder, Role item, int position) {

                String keyword = item.getKeyword();
                Bitmap bitmap = signatureBitmaps.get(keyword);
                ViewHolderHelper helper = ViewHolderHelper.get(holder);
                helper.setText(R.id.tv_title, keyword);
                helper.setImageBitmap(R.id.iv_signature, bitmap);
                helper.applyToTextView(R.id.tv_subtitle, (TextView textView) -> {
                    if (bitmap != null) {
                        textView.setText("已签名，未提交");
                    } else {
                        textView.setText("未签名");
                    }
                });
            }
        };

        // A plain tap always opens capture mode 0. The signature comes back later as an event, so
        // setting currentKeyword after showing the dialog is still in time.
        roleAdapter.setOnItemClickListener(position -> {
            FingerprintFragment.showFingerprint(getChildFragmentManager(), "FingerprintNewFragment", 0);
            currentKeyword = roles.get(position).getKeyword();
        });

        roleAdapter.setOnItemLongClickListener(position -> {

            // The holder is null when the row is not laid out. Returning false then leaves the
            // long press unconsumed.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder == null) return false;

            PopupMenu popupMenu = new PopupMenu(getContext(), holder.itemView);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.popup_signature_menu, popupMenu.getMenu());
            popupMenu.show();
            // Menu items item_0, item_1 and item_2 open FingerprintFragment in modes 0, 1 and 2.
            // Every menu choice, including an unknown one, still sets currentKeyword to this row.
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.item_0:
                        FingerprintFragment.showFingerprint(getChildFragmentManager(), "FingerprintNewFragment", 0);
                        break;
                    case R.id.item_1:
                        FingerprintFragment.showFingerprint(getChildFragmentManager(), "FingerprintNewFragment", 1);
                        break;
                    case R.id.item_2:
                        FingerprintFragment.showFingerprint(getChildFragmentManager(), "FingerprintNewFragment", 2);
                        break;
                    default:
                        break;
                }
                currentKeyword = roles.get(position).getKeyword();
                return true;
            });
            return true;
        });
        recyclerView.setAdapter(roleAdapter);

        submitButton = view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(v -> {

            // With nothing signed, submission is refused. With some signed, a confirm dialog shows
            // the gap: for example, 3 roles and 1 bitmap gives "还有2处没签名". With all signed, it
            // submits at once.
            if (signatureBitmaps.size() == 0) {
                ToastUtil.showToast("请签名后再提交");
                return;
            }

            if (signatureBitmaps.size() < roles.size()) {
                CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getContext());
                builder.setLayoutRes(R.layout.view_base_dialog);
                builder.setTitle("提示");
                builder.setContent("还有" + (roles.size() - signatureBitmaps.size()) + "处没签名，您确定提交吗?");
                builder.setConfirmButton("确定", (dialog, which) -> {
                    submitSignatures();
                    dialog.dismiss();
                });
                builder.setCancelButton("取消", (dialog, which) -> dialog.dismiss());
                builder.buildConfirmDialog().show();
            } else {
                submitSignatures();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void submitSignatures() {
        // The waiting dialog is shown on the UI thread and dismissed in onPostExecute.
        DialogUtils.showWaiting(getActivity());
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... v) {
                String fileUniqueId = documentData.getFileUniqueId();

                ArrayList<SignResult> signResults = new ArrayList<>();
                // Walks the roles in list order and skips any without a bitmap, so only signed
                // keywords are sent.
                for (Role role : roles) {
                    String keyword = role.getKeyword();
                    Bitmap bitmap = signatureBitmaps.get(keyword);
                    if (bitmap == null) continue;

                    SignResult result = new SignResult();
                    result.setKeyword(role.getKeyword());
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // JPEG at quality 100. Base64.DEFAULT inserts line breaks into the encoded
                    // text.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    byte[] output = outputStream.toByteArray();
                    result.setSignFile(new String(Base64.encode(output, Base64.DEFAULT)));
                    signResults.add(result);
                }

                RequestResult<DocumentSignature> requestResult = new RequestResult<>();

                // The status "200" and message "success" envelope is built locally, then
                // serialized with null fields kept. pdfBase64 is passed as null, so
                // submitSignResult leaves it out.
                requestResult.setData(new DocumentSignature(2, AppUtils.formatNow("yyyy-MM-dd HH:mm"), signResults));
                requestResult.setStatus("200");
                requestResult.setMessage("success");

                String result = EmrServiceClient.submitSignResult(null, fileUniqueId, JsonBeanUtils.toJsonWithNulls(requestResult));
                LogUtils.logDebug(result);

                // An empty string covers every failure inside callService. Otherwise the reply is
                // parsed as RequestResult, and only status "200" counts as success and finishes
                // the host activity.
                if (AppUtils.isEmpty(result)) {
                    ToastUtil.showToast("提交失败，结果为空");
                } else {
                    RequestResult parseBean = JsonBeanUtils.parseBean(result, RequestResult.class);
                    if ("200".equals(parseBean.getStatus())) {
                        ToastUtil.showToast("提交成功");
                        getActivity().finish();
                    } else {
                        ToastUtil.showToast("提交失败" + parseBean.getMessage());
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the UI thread after every outcome, so the waiting dialog is always
                // dismissed.
                DialogUtils.dismissDialogs();
            }
        }.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizes the dialog window to wrap its content and centres it; this needs the dialog
        // created by the super call.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate keeps the fragment receiving events while the child
        // FingerprintFragment is on screen.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view and its adapter are kept across view recreation, so initViews runs
        // only once. A reused view is first detached from its old FrameLayout parent, because a
        // view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_signature_role_list, container, false);
            initViews(rootView);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((FrameLayout) parent).removeView(rootView);
            }
        }

        // Runs on every onCreateView, reloading roles from the arguments.
        loadDocumentData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN keeps the map and adapter on the UI thread. Null holders and null bitmaps
     * are ignored; otherwise the bitmap is stored under currentKeyword and all rows are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void signatureResult(BitmapHolder bitmapHolder) {
        if (bitmapHolder == null) {
            return;
        }

        Bitmap bitmap = bitmapHolder.getBitmap();
        if (bitmap == null) {
            return;
        }

        signatureBitmaps.put(currentKeyword, bitmap);
        roleAdapter.notifyDataSetChanged();
    }
}
