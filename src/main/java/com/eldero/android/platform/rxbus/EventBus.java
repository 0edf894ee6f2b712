/*
 * Process-wide event bus on RxJava 1, where each subscriber filters the one shared stream by tag.
 * Posts may come from any thread, and the SerializedSubject serializes their onNext calls.
 */
package com.eldero.android.platform.rxbus;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：post(tag, data) 发出事件，toObservable(tag) 只收到同一 tag 的事件。
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    /**
     * A PublishSubject only delivers events posted after subscription; nothing is replayed to late
     * subscribers.
     */
    private final Subject<BusEvent, BusEvent> bus =
            new SerializedSubject<>(PublishSubject.<BusEvent>create());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(String tag, Object data) {
        bus.onNext(new BusEvent(tag, data));
    }

    public Observable<BusEvent> toObservable(final String tag) {
        return bus.filter(new Func1<BusEvent, Boolean>() {
            @Override
            public Boolean call(BusEvent event) {
                // Calls tag.equals rather than event.tag.equals, so an event posted with a null
                // tag matches no subscriber and does not throw.
                return tag.equals(event.tag);
            }
        });
    }
}
