package com.raltebex.appthemehelper.common;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.appcompat.view.menu.f_2;
import androidx.appcompat.view.menu.j_2;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.raltebex.appthemehelper.ATHActivity;
import com.prology.R;

import java.lang.reflect.Field;

import reflection.ReflectionTint;

import theme.ThemeColors;

import tint.DrawableTinter;
import tint.OverflowButtonTintListener;
import tint.TintingMenuItemClickListener;
import tint.TintingPresenterCallback;
import tint.ToolbarTintTask;

import util.BitmapHelper;

public class ATHToolbarActivity extends ATHActivity {
	/**
	 * Returns null here, which makes both menu callbacks skip all toolbar tinting.
	 */
	public Toolbar O0() {
		return null;
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		final Toolbar toolbar = O0();
		final int secondaryTextColor;
		final int primaryTextColor;
		// Falls back to 0 when there is no toolbar or its background is not a ColorDrawable. Both
		// light/dark choices below are then made from 0.
		final int toolbarColor = toolbar != null && toolbar.getBackground() instanceof ColorDrawable
				? ((ColorDrawable) toolbar.getBackground()).getColor()
				: 0;
		final int overflowColor = ThemeColors.widgetColor(this);
		if (BitmapHelper.isColorLight(toolbarColor)) {
			primaryTextColor = getColor(R.color.primary_text_default_material_light);
			secondaryTextColor = getColor(R.color.secondary_text_default_material_light);
		} else {
			primaryTextColor = getColor(R.color.primary_text_default_material_dark);
			secondaryTextColor = getColor(R.color.secondary_text_default_material_dark);
		}

		final int iconTextColor;
		// Icons use the secondary color on a light toolbar but the primary color on a dark one.
		if (BitmapHelper.isColorLight(toolbarColor)) {
			iconTextColor = getColor(R.color.secondary_text_default_material_light);
		} else {
			iconTextColor = getColor(R.color.primary_text_default_material_dark);
		}

		if (toolbar != null) {
			Menu toolbarMenu = menu;
			// With no menu passed in, the toolbar's own menu is tinted instead.
			if (toolbarMenu == null) {
				toolbarMenu = toolbar.getMenu();
			}

			toolbar.setTitleTextColor(primaryTextColor);
			toolbar.setSubtitleTextColor(secondaryTextColor);

			if (toolbar.getNavigationIcon() != null) {
				toolbar.setNavigationIcon(DrawableTinter.tint(toolbar.getNavigationIcon(), iconTextColor));
			}

			// Each reflective block has its own catch, so a missing private field only skips that
			// step. The remaining tinting still runs.
			try {
				final Field field = Toolbar.class.getDeclaredField("g");
				field.setAccessible(true);
				final Drawable overflowIcon = (Drawable) field.get(toolbar);
				if (overflowIcon != null) {
					field.set(toolbar, DrawableTinter.tint(overflowIcon, iconTextColor));
				}
			} catch (final Exception e1) {
				e1.printStackTrace();
			}

			if (toolbarMenu != null && toolbarMenu.size() > 0) {
				for (int i = 0; i < toolbarMenu.size(); i++) {
					final MenuItem item = toolbarMenu.getItem(i);
					if (item.getIcon() != null) {
						item.setIcon(DrawableTinter.tint(item.getIcon(), iconTextColor));
					}
					// Both the platform and the AppCompat SearchView are handled the same way.
					if (item.getActionView() != null && (item.getActionView() instanceof SearchView
							|| item.getActionView() instanceof androidx.appcompat.widget.SearchView)) {
						final View view = item.getActionView();
						if (view != null) {
							final Class cls = view.getClass();
							try {
								// getDeclaredField only sees fields declared on the runtime class
								// itself, so a SearchView subclass throws here and its tinting is
								// skipped. A failed lookup also skips every field after it in this
								// block.
								final Field searchSrcTextViewField = cls.getDeclaredField("mSearchSrcTextView");
								searchSrcTextViewField.setAccessible(true);
								final EditText searchSrcTextView = (EditText) searchSrcTextViewField.get(view);
								searchSrcTextView.setTextColor(iconTextColor);
								// The hint uses the icon color at half alpha.
								searchSrcTextView.setHintTextColor(BitmapHelper.adjustAlpha(iconTextColor, 0.5f));
								DrawableTinter.tintCursor(searchSrcTextView, iconTextColor);
								ReflectionTint.tintField(view, cls.getDeclaredField("mSearchButton"), iconTextColor);
								ReflectionTint.tintField(view, cls.getDeclaredField("mGoButton"), iconTextColor);
								ReflectionTint.tintField(view, cls.getDeclaredField("mCloseButton"), iconTextColor);
								ReflectionTint.tintField(view, cls.getDeclaredField("mVoiceButton"), iconTextColor);
							} catch (final Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			// Posted rather than run now, so it runs after this callback returns.
			toolbar.post(new ToolbarTintTask(overflowColor, this, toolbar));

			// Set toolbar overflow icon color
			final String overflowDesc = getString(R.string.abc_action_menu_overflow_description);
			final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			// A listener is added on every call of this method, on the whole decor view.
			decorView.getViewTreeObserver()
					.addOnGlobalLayoutListener(new OverflowButtonTintListener(decorView, overflowDesc, iconTextColor));

			try {
				Field field = Toolbar.class.getDeclaredField("N");
				field.setAccessible(true);

				Field field2 = Toolbar.class.getDeclaredField("M");
				field2.setAccessible(true);

				Field field3 = Toolbar.class.getDeclaredField("b");
				field3.setAccessible(true);

				j_2.a_2 presenterCallback = (j_2.a_2) field2.get(toolbar);

				// The instanceof check keeps repeated menu creation from wrapping an already
				// wrapped callback. The current callback is handed to the wrapper.
				if (!(presenterCallback instanceof TintingPresenterCallback)) {
					TintingPresenterCallback callback = new TintingPresenterCallback(this, overflowColor, presenterCallback, toolbar);
					f_2.a_2 callback2 = (f_2.a_2) field.get(toolbar);
					toolbar.M = callback;
					toolbar.N = callback2;
					// The same pair is written to each holder that is present, so none keeps the
					// unwrapped callback.
					if (toolbar.b != null) {
						toolbar.b.v = callback;
						toolbar.b.w = callback2;
					}
					ActionMenuView actionMenuView = (ActionMenuView) field3.get(toolbar);
					if (actionMenuView != null) {
						actionMenuView.v = callback;
						actionMenuView.w = callback2;
					}
				}

				Field field4 = Toolbar.class.getDeclaredField("H");
				field4.setAccessible(true);

				Toolbar.OnMenuItemClickListener mOnMenuItemClickListener = (Toolbar.OnMenuItemClickListener) field4.get(toolbar);

				// Wrapped only once, like the callback above. The existing listener, possibly
				// null, goes to the wrapper.
				if (!(mOnMenuItemClickListener instanceof TintingMenuItemClickListener)) {
					TintingMenuItemClickListener menuItemClickListener = new TintingMenuItemClickListener(this, overflowColor, mOnMenuItemClickListener, toolbar);
					toolbar.setOnMenuItemClickListener(menuItemClickListener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onPrepareOptionsMenu(final Menu menu) {
		Toolbar toolbar = O0();
		final int color = ThemeColors.widgetColor(this);

		if (toolbar != null) {
			// Tinting is reposted on every prepare, using the current widget color.
			toolbar.post(new ToolbarTintTask(color, this, toolbar));
		}

		return super.onPrepareOptionsMenu(menu);
	}
}
