// Stand-in for afinal's FinalActivity (net.tsz.afinal): an Activity whose @ViewInject fields are filled
// after setContentView, and the static view injection that activities and fragments call themselves.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView(this);
	}

	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/** 用sourceView中的控件填充injectedSource（及其父类）中带@ViewInject的字段，并绑定click/itemClick方法 */
	public static void initInjectedView(final Object injectedSource, View sourceView) {
		for (Class<?> c = injectedSource.getClass(); isOwnClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				final ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = sourceView.findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(injectedSource, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (view == null) {
					continue;
				}
				if (inject.click().length() > 0) {
					view.setOnClickListener(v -> invoke(injectedSource, inject.click(), new Class<?>[]{View.class}, v));
				}
				if (inject.itemClick().length() > 0) {
					((AdapterView<?>) view).setOnItemClickListener((parent, v, position, id) -> invoke(injectedSource,
							inject.itemClick(), new Class<?>[]{AdapterView.class, View.class, int.class, long.class},
							parent, v, position, id));
				}
			}
		}
	}

	private static boolean isOwnClass(Class<?> c) {
		return c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
	}

	private static void invoke(Object target, String name, Class<?>[] types, Object... args) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			Method method;
			try {
				method = c.getDeclaredMethod(name, types);
			} catch (NoSuchMethodException e) {
				continue;
			}
			try {
				method.setAccessible(true);
				method.invoke(target, args);
				return;
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new RuntimeException("no method " + name + " in " + target.getClass().getName());
	}
}
