/*
 * Bottom-anchored text input dialog whose typing and submit events are forwarded to Unity through
 * AndroidCallUnity.KeyboardCall. showDialogAndCallback finds an activity and hands off to
 * showDialog, which calls initView with the JSON options, attaches the listener and shows the
 * dialog with the soft keyboard. Each edit reports the current text with isConsumer false, while
 * an IME action or the confirm button reports it with isConsumer true; the IME path then clears
 * the field. Raw touch coordinates on the dialog's decor view are also sent to Unity, and
 * isKeyboardHidden compares the field's screen Y with a static first reading.
 */
package com.cyvora.mnjt.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvora.mnjt.AndroidCallUnity;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.biztool.ui.DensityUtil;
import com.cyvora.mnjt.biztool.utils.SoftKeyBoard;
import com.cyvora.mnjt.utils.AppHandlerUtil;
import com.cyvora.mnjt.utils.AppStateUtils;
import com.cyvora.mnjt.utils.KeyboardUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.NoDoubleClickListener;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.TheDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityResolver;

/**
 * 底部文字输入框
 */
public class InputCodeDialog extends TheDialog {
    public static final int INPUT_HEIGHT = DensityUtil.dip2px(48);//输入框高度
    public EditText etInputCode;
    private TextView tvInputCodeConfirm;
    private OnInputListener onInputListener;
    private boolean canceledOnTouchOutside = true;
    /**
     * Default IME type. When initView gets non-null data, it is replaced by data's returnType,
     * which is empty if the key is missing.
     */
    private String returnType = "line";
    private String currentText;

    /**
     * Whether clickSure dismisses before reporting. It stays true only when initView got null
     * data, since a present JSON object defaults closeInput to false.
     */
    private boolean sendNeedDismiss = true;

    //输入框首次测得的屏幕Y坐标
    private static int inputY;

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public InputCodeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Call after construction and before show: it reads the options, sets window flags, builds the
     * layout and wires the listeners. setText runs before the text watcher is added, so the
     * prefilled currentText does not trigger a text callback.
     */
    public void initView(JSONObject data) {
        String imeOptionStr = returnType;
        if (data != null) {
            currentText = data.optString("currentText");
            imeOptionStr = data.optString("returnType");
            returnType = imeOptionStr;
            sendNeedDismiss = data.optBoolean("closeInput", false);
            //点击空白地方是否消失
            canceledOnTouchOutside = data.optBoolean("canceledOnTouchOutside", true);
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still delivers an ACTION_OUTSIDE event for them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // Forwards each touch's raw screen x and y as strings to Unity. Returning false lets the
        // event continue its normal dispatch.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LG.d("dialog", "x:" + event.getX() + " y:" + event.getY()
                        + "  rawx:" + (event.getRawX())
                        + "  rawy:" + (event.getRawY()));
                Map map = new HashMap<>();
                map.put("x", String.valueOf(event.getRawX()));
                map.put("y", String.valueOf(event.getRawY()));
                AndroidCallUnity.KeyboardCall.TouchXY(map);
                event.getAction();
                return false;
            }
        });
        this.setFullWidth().setGravity(Gravity.BOTTOM).setCanceledOnTouchOutside(false);
        setAnimation(0);
        View view = getLayoutInflater().inflate(R.layout.dialog_input_code, null);
        etInputCode = view.findViewById(R.id.etInputCode);
        etInputCode.setText(currentText);
        // Maps the type string to an IME action. Unknown values, including the default "line" and
        // an empty string, fall to IME_ACTION_DONE.
        switch (imeOptionStr) {
            case "IME_ACTION_NONE":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case "IME_ACTION_GO":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_GO);
                break;
            case "search":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "send":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_SEND);
                break;
            case "next":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case "done":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
            case "IME_ACTION_PREVIOUS":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
                break;
            default:
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // Puts the cursor after the prefilled text; an exception here is only printed.
        if (!Utils.isBlank(currentText)) {
            try {
                etInputCode.setSelection(currentText.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any of the seven listed actions submits with the configured returnType, not the action
        // pressed, then clears the field. Returning true consumes every action, listed or not.
        etInputCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    clickSure(returnType);
                } else if (actionId == EditorInfo.IME_ACTION_GO) {
                    clickSure(returnType);
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clickSure(returnType);
                } else if (actionId == EditorInfo.IME_ACTION_SEND) {
                    clickSure(returnType);
                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    clickSure(returnType);
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clickSure(returnType);
                } else if (actionId == EditorInfo.IME_ACTION_NONE) {
                    clickSure(returnType);
                }
                if (actionId == EditorInfo.IME_ACTION_PREVIOUS ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NONE) {
                    // clear posts the reset, so it runs after clickSure has read the text. The
                    // reset then fires afterTextChanged, reporting an empty string with isConsumer
                    // false.
                    clear();
                }
                return true;
            }
        });
        etInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sent on every edit with isConsumer false, which showDialogAndCallback routes to
                // ClientKeyBoardTextCallBack.
                if (onInputListener != null) {
                    onInputListener.onChange(getInputCode(), false, returnType);
                }
            }
        });
        tvInputCodeConfirm = view.findViewById(R.id.tvInputCodeConfirm);
        // The confirm button always dismisses and reports the type "done", whatever returnType was
        // configured, and does not clear the text.
        tvInputCodeConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
                clickSure("done");
            }
        });

        setContentView(view);
    }

    /**
     * Dismissing first does not clear the EditText, so getInputCode still returns the typed text,
     * and the listener then gets it with isConsumer true.
     */
    private void clickSure(String returnType) {
        if (sendNeedDismiss) {
            dismiss();
        }
        String code = getInputCode();
        boolean isConsumer = true;
        if (onInputListener != null) {
            onInputListener.onChange(code, isConsumer, returnType);
        }
    }


    @Override
    public void show() {
        // The keyboard is requested only after super.show, once the dialog window exists; 150 is
        // passed through to KeyboardUtils.showSoftInput.
        super.show();
        if (etInputCode != null) {
            KeyboardUtils.showSoftInput(getContext(), etInputCode, 150);
        }
        SoftKeyBoard.INSTANCE.init(MainActivity.instance);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard through the EditText when it exists, otherwise through the activity
        // behind the context. Any exception is printed so dismissal still proceeds.
        try {
            if (etInputCode != null) {
                KeyboardUtils.hideSoftInput(getContext(), etInputCode);
            } else {
                Activity activity = ActivityResolver.getActivityFromContext(getContext());
                if (activity != null) {
                    KeyboardUtils.hideSoftInput(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Window window = getWindow();
        // With no window or window manager, the dialog is left as is rather than dismissed.
        if (window == null) {
            return;
        }
        if (window.getWindowManager() == null) {
            return;
        }
        super.dismiss();
    }

    /**
     * Returns an empty string before initView has built the field.
     */
    public String getInputCode() {
        if (etInputCode != null) {
            return etInputCode.getText().toString();
        }
        return "";
    }

    /**
     * 展示输入框
     */
    public static InputCodeDialog showDialog(Activity context, JSONObject data,
                                             OnInputListener onInputListener) {
        // Returns null without showing anything for a missing, finishing or destroyed activity.
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return null;
        }
        InputCodeDialog dialog = new InputCodeDialog(context);
        dialog.initView(data);
        dialog.setOnInputListener(onInputListener);
        dialog.setDimAmount(0);
        dialog.show();
        return dialog;
    }

    /**
     * @return 弹出的输入框，失败时为null
     */
    public static InputCodeDialog showDialogAndCallback(JSONObject data) {
        // Prefers MainActivity.instance and falls back to AppStateUtils.getTopActivity; returns
        // null when neither exists.
        Activity topActivity = MainActivity.instance;
        if (topActivity == null) {
            topActivity = AppStateUtils.getTopActivity();
        }
        if (topActivity == null) {
            return null;
        }
        return showDialog(topActivity, data, new OnInputListener() {
            @Override
            public void onChange(String code, boolean isConsumer, String returnType) {
                // isConsumer true means a submit and goes to ClientKeyBoardReturnCallBack with
                // returnText and returnType. False goes to ClientKeyBoardTextCallBack with the
                // text alone.
                if (isConsumer) {
                    Map map = new HashMap();
                    map.put("returnText", code);
                    map.put("returnType", returnType);
                    AndroidCallUnity.KeyboardCall.ClientKeyBoardReturnCallBack(map);
                } else {
                    AndroidCallUnity.KeyboardCall.ClientKeyBoardTextCallBack(code);
                }
            }
        });
    }


    /**
     * Shows a dialog with sample options. Of these keys, initView reads only
     * canceledOnTouchOutside, so the dialog opens empty, with IME_ACTION_DONE and closeInput
     * false.
     */
    public static void test() {
        JSONObject object = new JSONObject();
        try {
            object.put("text", "");
            object.put("hint", "asdf");
            object.put("maxLength", "5");
            object.put("inputType", "1");
            object.put("inputTypeLimit", "1");
            object.put("actionType", "1");
            object.put("imeOption", "IME_ACTION_DONE");
            object.put("canceledOnTouchOutside", "");
            showDialogAndCallback(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the reset to the main handler, so when called from an editor callback it runs after
     * that callback returns.
     */
    public void clear() {
        AppHandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (etInputCode != null) {
                    etInputCode.setText("");
                }
            }
        });
    }

    /**
     * Reused buffer for getLocationOnScreen, so each check allocates no array.
     */
    private int[] location = new int[2];

    /**
     * Treats the keyboard as hidden when the field reports Y 0 or sits lower than the first
     * recorded Y. inputY is static, so the first reading is shared by every instance in the
     * process, and a first reading of 0 is retried on the next call. Example: first reading 1200
     * with the keyboard up, later 2100, returns true; 1200 again returns false.
     */
    public boolean isKeyboardHidden() {
        //首次记录输入框在屏幕上的Y坐标
        if (inputY == 0) {
            etInputCode.getLocationOnScreen(location);
            inputY = location[1];
        }

        if (etInputCode != null) {
            etInputCode.getLocationOnScreen(location);
            LG.d("caonima", "y:" + location[1] + "  ,inputY=" + inputY);
            int y = location[1];
            if (y == 0 || y > inputY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented in showDialogAndCallback, which forwards both kinds of event to Unity.
     */
    public interface OnInputListener {
        /**
         * @param isConsumer false代表只获取下输入数据
         *                   true 代表输入凭据返回
         */
        void onChange(String code, boolean isConsumer, String returnType);
    }
}
