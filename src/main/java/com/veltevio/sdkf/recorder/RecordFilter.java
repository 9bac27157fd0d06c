/*
 * Decides from the upload policy's current modes whether an event or an action gets queued.
 * RecorderManager checks these before posting anything to its handler.
 */
package com.veltevio.sdkf.recorder;

import com.veltevio.sdkf.core.ActionTracker;
import com.veltevio.sdkf.core.SdkConfig;
import com.veltevio.sdkf.core.UploadPolicy;

import org.json.JSONObject;

/**
 * 过滤器
 */
public class RecordFilter {

    public static boolean shouldRecordEvent(int eventId, JSONObject eventContent) {
        // 根据配置，对是否需要上报进行判断
        int mode = UploadPolicy.getInstance(SdkConfig.getInstance().getContext()).getEventReportMode();
        // Mode 2 drops everything and mode 1 keeps everything. Mode 0 drops only content whose
        // actionType is "TICKET". A null content in mode 0, and any other mode, fall through to
        // true.
        switch (mode) {
            case 2:
                return false;
            case 1:
                return true;
            case 0:
                if (eventContent != null) {
                    String actionType = eventContent.optString("actionType");
                    return !"TICKET".equals(actionType);
                }
                break;
        }
        return true;
    }

    public static boolean shouldReportAction(ActionTracker.ActionInfo info) {
        // 根据配置，对是否需要上报进行判断
        boolean report = false;
        int mode = UploadPolicy.getInstance(SdkConfig.getInstance().getContext()).getActionReportMode();
        // Mode 2 drops all actions. Mode 0 keeps a non-null info unless its type is "TICKET". Mode
        // 1 keeps a non-null info whose type the policy enables. Any other mode keeps every
        // action, including a null one.
        switch (mode) {
            case 2:
                report = false;
                break;
            case 0:
                report = info != null && !info.getActionType().equals("TICKET");
                break;
            case 1:
                if (info != null) {
                    if (UploadPolicy.getInstance(SdkConfig.getInstance().getContext()).isActionTypeEnabled(info.getActionType())) {
                        report = true;
                    }
                }
                break;
            default:
                report = true;
                break;
        }
        return report;
    }
}
