/*
 * Builds the home screen from the feature flags in viewState.systemState. onCreate counts the
 * enabled flags, inflates one or two page layouts holding that many buttons, assigns the buttons
 * to features in a fixed order and hands the pages to a ViewPager. The refresh methods update the
 * source buttons kept in fields: they dim and disable a button whose medium or input is
 * unavailable, and wobble the button of the current source. onStart runs each refresh once. A
 * button field stays null when its feature is unsupported, so every refresh checks for null first.
 */
package com.sp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.clicks.BaseHomeActivity;
import app.clicks.HomePageChangeListener;
import app.clicks.ViewClickListener;

import com.prology.R;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseHomeActivity {
    /**
     * Shown only when there is a second page, and still null if onCreate found no matching layout.
     */
    public ImageView pageIndicator;
	public ImageButton sxmButton;
	public ImageButton sdButton;
	public ImageButton discButton;
	public ImageButton auxButton;
	public ImageButton btMusicButton;
	public ImageButton avButton;
	public ImageButton usbButton;
	public ImageButton radioButton;

	/**
	 * Ids of the buttons inside each page layout. Second-page layouts reuse the first ids, so
	 * index 0 there finds a different view from index 0 on the first page.
	 */
	public final int[] selectIds = {R.id.bn_home_select_1, R.id.bn_home_select_2, R.id.bn_home_select_3, R.id.bn_home_select_4, R.id.bn_home_select_5, R.id.bn_home_select_6, R.id.bn_home_select_7, R.id.bn_home_select_8};

    /**
     * Shared by every feature button. onCreate replaces each button's id with a number from 0 to 9
     * (radio 0 through settings 9), and each button carries that id when clicked.
     */
    public final ViewClickListener sourceClickListener = new ViewClickListener(7, this);

	@Override
	public final void refreshAuxIn() {
		// A supported input that is unavailable stays visible at half opacity and cannot be
		// clicked. Availability comes from auxIn.enabled, which is separate from the supportAuxIn
		// flag that decides whether the button exists.
		if(this.auxButton != null) {
            boolean available = viewState.auxIn.enabled;
			if(available) {
				this.auxButton.setAlpha(1.0F);
				this.auxButton.setEnabled(true);
			} else {
				this.auxButton.setAlpha(0.5F);
				this.auxButton.setEnabled(false);
			}

		}
	}

	@Override
	public final void refreshSource() {
		// Every animation is cleared first, so at most one button wobbles after this call.
		if(this.radioButton != null) {
			this.radioButton.clearAnimation();
		}

        if(this.discButton != null) {
			this.discButton.clearAnimation();
		}

        if(this.usbButton != null) {
			this.usbButton.clearAnimation();
		}

        if(this.sdButton != null) {
			this.sdButton.clearAnimation();
		}

        if(this.btMusicButton != null) {
			this.btMusicButton.clearAnimation();
		}

        if(this.auxButton != null) {
			this.auxButton.clearAnimation();
		}

        if(this.avButton != null) {
			this.avButton.clearAnimation();
		}

        if(this.sxmButton != null) {
			this.sxmButton.clearAnimation();
		}

		// Wobble the button of the current source.
		Animation animation = new RotateAnimation(3.0F, -3.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100L);
		// The button swings between +3 and -3 degrees around its own centre until cleared.
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		// Sources 1 to 8 map to the buttons whose ids onCreate set to 0 to 7, so the source number
		// is the id plus one. Any other source, or a missing button, leaves every button still.
		switch(this.viewState.systemState.source) {
		case 1:
            if(this.radioButton == null) {
                break;
            }
            this.radioButton.startAnimation(animation);
            break;
		case 2:
            if(this.discButton == null) {
                break;
            }
            this.discButton.startAnimation(animation);
            break;
		case 3:
            if(this.usbButton == null) {
                break;
            }
            this.usbButton.startAnimation(animation);
            break;
		case 4:
            if(this.sdButton == null) {
                break;
            }
            this.sdButton.startAnimation(animation);
            break;
		case 5:
            if(this.btMusicButton == null) {
                break;
            }
            this.btMusicButton.startAnimation(animation);
            break;
		case 6:
            if(this.auxButton == null) {
                break;
            }
            this.auxButton.startAnimation(animation);
            break;
		case 7:
            if(this.avButton == null) {
                break;
            }
            this.avButton.startAnimation(animation);
            break;
		case 8:
            if(this.sxmButton == null) {
                break;
            }
            this.sxmButton.startAnimation(animation);
		}
	}

	@Override
	public final void refreshCardIn() {
		if(this.sdButton != null) {
            // Card availability is read from slot 2 of media.present; the disc and USB refreshes
            // read slots 0 and 1.
            boolean available = viewState.media.present[2];
			if(available) {
				this.sdButton.setAlpha(1.0F);
				this.sdButton.setEnabled(true);
			} else {
				this.sdButton.setAlpha(0.5F);
				this.sdButton.setEnabled(false);
			}

		}
	}

	@Override
	public final void refreshDiscIn() {
		if(this.discButton != null) {
            boolean available = viewState.media.present[0];
			if(available) {
				this.discButton.setAlpha(1.0F);
				this.discButton.setEnabled(true);
			} else {
				this.discButton.setAlpha(0.5F);
				this.discButton.setEnabled(false);
			}

		}
	}

	@Override
	public final void refreshMusicIn() {
		if(this.btMusicButton != null) {
            // Bluetooth music availability comes from bluetooth.enabled, not from the hasBtMusic
            // flag that decides whether the button is created.
            boolean available = viewState.bluetooth.enabled;
			if(available) {
				this.btMusicButton.setAlpha(1.0F);
				this.btMusicButton.setEnabled(true);
			} else {
				this.btMusicButton.setAlpha(0.5F);
				this.btMusicButton.setEnabled(false);
			}

		}
	}

	@Override
	public final void refreshUsbIn() {
		if(this.usbButton != null) {
            boolean available = viewState.media.present[1];
			if(available) {
				this.usbButton.setAlpha(1.0F);
				this.usbButton.setEnabled(true);
			} else {
				this.usbButton.setAlpha(0.5F);
				this.usbButton.setEnabled(false);
			}

		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Count the enabled entries to pick the matching page layout.
		int count = viewState.systemState.supportRadio ? 1 : 0;
        if(this.viewState.systemState.supportDisc) {
            count++;
        }
        if(this.viewState.systemState.supportUsb) {
            count++;
        }
        if(this.viewState.systemState.supportCard) {
            count++;
        }
        if(this.viewState.systemState.hasBtMusic) {
            count++;
        }
        if(this.viewState.systemState.supportAuxIn) {
            count++;
        }
        if(this.viewState.systemState.supportAvIn) {
            count++;
        }
        if(this.viewState.systemState.supportSxm) {
            count++;
        }
        if(this.viewState.systemState.supportGps) {
            count++;
        }
        if(this.viewState.systemState.supportExtra1) {
            count++;
        }
        if(this.viewState.systemState.supportExtra2) {
            count++;
        }
        if(this.viewState.systemState.hasSettings) {
            count++;
        }

        LinearLayout root = findViewById(R.id.ll_home);
        // Buttons are collected in page order, so the feature assignment below can take them from
        // the head of the list.
        ArrayList buttons = new ArrayList();
        ArrayList pages = new ArrayList();
        LinearLayout secondPage;
        ViewGroup firstPage;
        ImageButton button;
        // Counts 1 to 6 use one page with exactly that many buttons. A count of 7 uses the
        // six-button page plus a one-button second page, and 8 uses the eight-button page. Counts
        // 9 and 10 add a second page of one or two buttons, so 9 flags give eight buttons on page
        // one and one on page two.
        if(count == 1) {
            firstPage = (LinearLayout)View.inflate(this, R.layout.home_select_1, null);
            pages.add(firstPage);
            button = (ImageButton)firstPage.findViewById(this.selectIds[0]);
            buttons.add(button);
        } else if(count == 2) {
            firstPage = (LinearLayout)View.inflate(this, R.layout.home_select_2, null);
            pages.add(firstPage);

            for(int i = 0; i < 2; ++i) {
                button = (ImageButton)firstPage.findViewById(this.selectIds[i]);
                buttons.add(button);
            }
        } else if(count == 3) {
            firstPage = (LinearLayout)View.inflate(this, R.layout.home_select_3, null);
            pages.add(firstPage);

            for(int i = 0; i < 3; ++i) {
                button = (ImageButton)firstPage.findViewById(this.selectIds[i]);
                buttons.add(button);
            }
        } else if(count == 4) {
            firstPage = (LinearLayout)View.inflate(this, R.layout.home_select_4, null);
            pages.add(firstPage);

            for(int i = 0; i < 4; ++i) {
                button = (ImageButton)firstPage.findViewById(this.selectIds[i]);
                buttons.add(button);
            }
        } else if(count == 5) {
            firstPage = (LinearLayout)View.inflate(this, R.layout.home_select_5, null);
            pages.add(firstPage);

            for(int i = 0; i < 5; ++i) {
                button = (ImageButton)firstPage.findViewById(this.selectIds[i]);
                buttons.add(button);
            }
        } else if(count == 6) {
            firstPage = (LinearLayout)View.inflate(this, R.layout.home_select_6, null);
            pages.add(firstPage);

            for(int i = 0; i < 6; ++i) {
                button = (ImageButton)firstPage.findViewById(this.selectIds[i]);
                buttons.add(button);
            }
        } else if(count == 7) {
            // Seven has no seven-button layout: the six-button page is reused and the seventh
            // button goes on the second page.
            firstPage = (LinearLayout)View.inflate(this, R.layout.home_select_6, null);
            pages.add(firstPage);

            for(int i = 0; i < 6; ++i) {
                button = (ImageButton)firstPage.findViewById(this.selectIds[i]);
                buttons.add(button);
            }

            secondPage = (LinearLayout)View.inflate(this, R.layout.home_select_1_p2, null);
            pages.add(secondPage);
            button = (ImageButton)secondPage.findViewById(this.selectIds[0]);
            buttons.add(button);
        } else if(count == 8) {
            firstPage = (LinearLayout)View.inflate(this, R.layout.home_select_8, null);
            pages.add(firstPage);

            for(int i = 0; i < 8; ++i) {
                button = (ImageButton)firstPage.findViewById(this.selectIds[i]);
                buttons.add(button);
            }
        } else if(count == 9) {
            firstPage = (LinearLayout)View.inflate(this, R.layout.home_select_8, null);
            pages.add(firstPage);

            for(int i = 0; i < 8; ++i) {
                button = (ImageButton)firstPage.findViewById(this.selectIds[i]);
                buttons.add(button);
            }

            secondPage = (LinearLayout)View.inflate(this, R.layout.home_select_1_p2, null);
            pages.add(secondPage);
            button = (ImageButton)secondPage.findViewById(this.selectIds[0]);
            buttons.add(button);
        } else if(count == 10) {
            firstPage = (LinearLayout)View.inflate(this, R.layout.home_select_8, null);
            pages.add(firstPage);

            for(int i = 0; i < 8; ++i) {
                button = (ImageButton)firstPage.findViewById(this.selectIds[i]);
                buttons.add(button);
            }

            secondPage = (LinearLayout)View.inflate(this, R.layout.home_select_2_p2, null);
            pages.add(secondPage);

            for(int i = 0; i < 2; ++i) {
                button = (ImageButton)secondPage.findViewById(this.selectIds[i]);
                buttons.add(button);
            }
        } else {
            // Any other count, including 0, 11 and 12, logs and returns here. That leaves
            // activity_home as set above, no pager, and every button field null.
            Log.e("HomeActivity", "No Match Main View");
            return;
        }

        // Each supported feature takes the current first button and removes it, so features fill
        // the slots in this fixed order. With only radio and USB supported, count is 2: radio gets
        // the first button with id 0, and USB the second with id 2.
        if(this.viewState.systemState.supportRadio) {
            this.radioButton = (ImageButton)buttons.get(0);
            this.radioButton.setId(0);
            this.radioButton.setImageResource(R.drawable.ic_home_radio);
            this.radioButton.setOnClickListener(this.sourceClickListener);
            buttons.remove(0);
        }

        if(this.viewState.systemState.supportDisc) {
            this.discButton = (ImageButton)buttons.get(0);
            this.discButton.setId(1);
            this.discButton.setImageResource(R.drawable.ic_home_disc);
            this.discButton.setOnClickListener(this.sourceClickListener);
            buttons.remove(0);
        }

        if(this.viewState.systemState.supportUsb) {
            this.usbButton = (ImageButton)buttons.get(0);
            this.usbButton.setId(2);
            this.usbButton.setImageResource(R.drawable.ic_home_usb);
            this.usbButton.setOnClickListener(this.sourceClickListener);
            buttons.remove(0);
        }

        if(this.viewState.systemState.supportCard) {
            this.sdButton = (ImageButton)buttons.get(0);
            this.sdButton.setId(3);
            this.sdButton.setImageResource(R.drawable.ic_home_sd_card);
            this.sdButton.setOnClickListener(this.sourceClickListener);
            buttons.remove(0);
        }

        if(this.viewState.systemState.hasBtMusic) {
            this.btMusicButton = (ImageButton)buttons.get(0);
            this.btMusicButton.setId(4);
            this.btMusicButton.setImageResource(R.drawable.ic_home_bt_music);
            this.btMusicButton.setOnClickListener(this.sourceClickListener);
            buttons.remove(0);
        }

        if(this.viewState.systemState.supportAuxIn) {
            this.auxButton = (ImageButton)buttons.get(0);
            this.auxButton.setId(5);
            this.auxButton.setImageResource(R.drawable.ic_home_aux_in);
            this.auxButton.setOnClickListener(this.sourceClickListener);
            buttons.remove(0);
        }

        if(this.viewState.systemState.supportAvIn) {
            this.avButton = (ImageButton)buttons.get(0);
            this.avButton.setId(6);
            this.avButton.setImageResource(R.drawable.ic_home_av_in);
            this.avButton.setOnClickListener(this.sourceClickListener);
            buttons.remove(0);
        }

        if(this.viewState.systemState.supportSxm) {
            this.sxmButton = (ImageButton)buttons.get(0);
            this.sxmButton.setId(7);
            this.sxmButton.setImageResource(R.drawable.ic_home_sxm);
            this.sxmButton.setOnClickListener(this.sourceClickListener);
            buttons.remove(0);
        }

        if(this.viewState.systemState.supportGps) {
            // The GPS and settings buttons are not kept in fields, so no refresh method dims or
            // animates them.
            button = (ImageButton)buttons.get(0);
            button.setId(8);
            button.setImageResource(R.drawable.ic_home_gps);
            button.setOnClickListener(this.sourceClickListener);
            buttons.remove(0);
        }

        if(this.viewState.systemState.hasSettings) {
            button = (ImageButton)buttons.get(0);
            button.setId(9);
            button.setImageResource(R.drawable.ic_home_setting);
            button.setOnClickListener(this.sourceClickListener);
            buttons.remove(0);
        }

        // The pages go into a separate home layout, which then replaces the contents of ll_home.
        View content = View.inflate(this, R.layout.home, null);
        ViewPager pager = (ViewPager)content.findViewById(R.id.vp_home);
        pager.setAdapter(new HomeActivity.PageAdapter(pages));
        // There are at most two pages, so a limit of 2 keeps every page attached once it has been
        // created.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(0);
        this.pageIndicator = (ImageView)content.findViewById(R.id.iv_page_indicate);
        // The page listener and the indicator are used only when a second page exists.
        if(pages.size() > 1) {
            HomePageChangeListener pageChangeListener = new HomePageChangeListener(this);
            pager.addOnPageChangeListener(pageChangeListener);
            this.pageIndicator.setVisibility(View.VISIBLE);
        } else {
            this.pageIndicator.setVisibility(View.INVISIBLE);
        }

        // Clearing first leaves the pager layout as the only child of ll_home.
        root.removeAllViews();
        root.addView(content);
    }

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onStart() {
		super.onStart();
		// The availability refreshes run before refreshSource, which only animates and does not
		// change enabled state.
		this.refreshDiscIn();
		this.refreshUsbIn();
		this.refreshCardIn();
		this.refreshMusicIn();
		this.refreshAuxIn();
		this.refreshSource();
	}

    /**
     * Holds pages that are already inflated and only adds them to or removes them from the pager;
     * it never creates views.
     */
    public static final class PageAdapter extends androidx.viewpager.widget.PagerAdapter {
		public final List<ViewGroup> pages;

        public PageAdapter(ArrayList pages) {
			this.pages = pages;
		}

        @Override
		public final void destroyItem(ViewGroup container, int position, Object page) {
			// The page is removed from the container but stays in the list, so instantiateItem can
			// add the same view back later.
			container.removeView((View)page);
		}

        @Override
		public final int getCount() {
            // A null list counts as no pages.
            return this.pages == null ? 0 : this.pages.size();
		}

        @Override
		public final Object instantiateItem(ViewGroup container, int page) {
            // The same view is added and returned as the page key, which is why isViewFromObject compares by
            // identity.
            container.addView(this.pages.get(page));
            return this.pages.get(page);
		}

        @Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
