// Replaces AndroidEventBus (org.simple.eventbus): delivers post(event, tag) on the main thread to every
// registered @Subscriber(tag) method whose one parameter accepts the event (primitives boxed).
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    static final String DEFAULT_TAG = "default_tag";
    private static final EventBus DEFAULT = new EventBus();

    private final List<Object[]> subscriptions = new ArrayList<>(); // {subscriber, method, tag}
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android.")
                && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation != null && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    subscriptions.add(new Object[]{subscriber, method, annotation.tag()});
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i)[0] == subscriber) subscriptions.remove(i);
        }
    }

    /**
     * Only the tagged form exists here; AndroidEventBus also offers post(event) with the default
     * tag, and it delivers by each subscriber's thread mode instead of always on the main thread.
     */
    public void post(final Object event, String tag) {
        final List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Object[] s : subscriptions) {
                if (s[2].equals(tag) && box(((Method) s[1]).getParameterTypes()[0]).isInstance(event)) targets.add(s);
            }
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (Object[] s : targets) {
                    try {
                        ((Method) s[1]).invoke(s[0], event);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
        else main.post(deliver);
    }

    private static Class<?> box(Class<?> type) {
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        return type;
    }
}
