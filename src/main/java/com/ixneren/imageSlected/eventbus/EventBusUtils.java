package com.ixneren.imageSlected.eventbus;

import com.braredor.scan.scanningking.bean.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息发布订阅
 */
public class EventBusUtils {

    private EventBusUtils(){
    }

    /**
     * 注册EventBus
     * @param subscriber  Object
     */
    public static void register(Object subscriber ){
        EventBus eventBus = EventBus.getDefault();
        // The default bus throws if the same subscriber registers twice, so repeated calls, e.g.
        // from several lifecycle callbacks, are ignored here.
        if(!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    /**
     * 注销EventBus
     * @param subscriber Object
     */
    public static void unregister(Object subscriber){
        EventBus eventBus = EventBus.getDefault();
        if(eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    /**
     * 投递事件 普通事件
     * @param eventMessage EventMessage
     */
    public static void post(EventMessage eventMessage){
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * The last sticky event of an event's type is kept in memory for future access by subscribers using #getStickyEvent(Class).
     * @param eventMessage EventMessage
     */
    public static void postSticky(EventMessage eventMessage){
        // Only the last sticky event per class is kept, so each sticky EventMessage replaces the
        // previous one.
        EventBus.getDefault().postSticky(eventMessage);
    }

}
