package ui.service;

import com.igexin.sdk.PushService;

/**
 * 个推的推送服务, MyPushReceiver.init 交给 PushManager.
 */
public class GeTuiPushService extends PushService {
}
