/*
 * Shows the account form over the given FrameLayout and wires its controls, then starts one fetch
 * of the area server list. Because it adds and edits views, it has to run on the main thread. The
 * current spinner choice is kept in a local variable that the selection listener writes and the
 * save button reads. Save checks accid, user id and area server in that order and then hands them
 * to AiHelper.checkAccid. After a successful check the form removes itself from its parent.
 */
package com.cyvora.mnjt.ai

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import com.cyvora.mnjt.MainActivity
import com.cyvora.mnjt.R
import com.cyvora.mnjt.ai.bean.AreaServer
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.NoDoubleClickListener
import com.cyvora.mnjt.utils.Utils
import com.cyvora.mnjt.utils.toast.ToastUtils

internal class ConfigAiRunnable(private val contentView: FrameLayout, private val unityPlayerActivity: MainActivity) :
    Runnable {
    override fun run() {
        // Passing contentView with attachToRoot false uses its layout params; the addView call
        // below then attaches the form.
        val accidForm = LayoutInflater.from(unityPlayerActivity).inflate(R.layout.view_input_accid, contentView, false)
        contentView.addView(accidForm)

        val accidEditText = accidForm.findViewById<TextView>(R.id.et_accid)
        val userIdEditText = accidForm.findViewById<TextView>(R.id.et_user_id)

        val areaServerSpinner = accidForm.findViewById<Spinner>(R.id.area_server_list)
        // Stays null until the spinner reports a selection.
        var selectedAreaServer: AreaServer? = null

        areaServerSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                LG.e("onItemSelected: $position")
                val areaServer = areaServerSpinner.adapter.getItem(position)
                // The safe cast sets null for an item that is not an AreaServer, and the save
                // check then rejects that.
                selectedAreaServer = areaServer as? AreaServer
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                LG.e("onNothingSelected")
            }
        }

        accidForm.findViewById<View>(R.id.bt_save).setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View?) {
                val accid = accidEditText.text.toString().trim()
                // The first empty field shows its own toast and stops the save, so the later
                // checks do not run.
                if(Utils.isBlank(accid)){
                    ToastUtils.showToast("请输入accid!")
                    return
                }

                val userId = userIdEditText.text.toString().trim()
                if(Utils.isBlank(userId)){
                    ToastUtils.showToast("请输入userId!")
                    return
                }

                // With no selection, selectedAreaServer?.server passes null. The !! below depends
                // on this check rejecting that case.
                if(Utils.isBlank(selectedAreaServer?.server)){
                    ToastUtils.showToast("请选择区服!")
                    return
                }

                AiHelper.checkAccid(accid, userId ,selectedAreaServer!!, object : AiHelper.AiLoginCallback{
                    override fun onAiLoginSuccess() {
                        // The parent is checked first because the form may already be detached, in
                        // which case it is left as is.
                        val parent = accidForm.parent
                        if(parent is ViewGroup){
                            parent.removeView(accidForm)
                        }
                    }
                })
            }
        })

        // A manual refetch builds a new adapter, which replaces the current list and the options
        // to choose from.
        accidForm.findViewById<View>(R.id.bt_fetch_area_server).setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View?) {
                AiHelper.fetchAreaServer(unityPlayerActivity, areaServerSpinner)
            }
        })

        // 主动拉取一次相关数据
        AiHelper.fetchAreaServer(unityPlayerActivity, areaServerSpinner)
    }
}
