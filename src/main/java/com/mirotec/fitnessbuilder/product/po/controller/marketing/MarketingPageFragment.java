/*
 * Renders one marketing page from a MarketingScreen passed in its arguments. onActivityCreated
 * reads the screen back, shows its image and button title, and themes the button background. A tap
 * on the button posts a ScreenSelectedEvent carrying the screen's position, which
 * MarketingFragment turns into the next page or a sign-up launch.
 */
package com.mirotec.fitnessbuilder.product.po.controller.marketing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

public class MarketingPageFragment extends BaseFragment {
	public static final String className = MarketingPageFragment.class.getName();

	public static final String EXTRA_MARKETING_SCREEN = "extra_marketing_screen";

	@Bind(R.id.image_screen)
	ImageView imageScreen;

	@Bind(R.id.next_screen_button)
	View nextScreenButton;

	@Bind(R.id.next_screen_button_title)
	TextView nextScreenButtonTitle;

	/**
	 * Null until onActivityCreated runs; onNextScreenClick dereferences it.
	 */
	private MarketingFragment.MarketingScreen screen;

	public static MarketingPageFragment newInstance(MarketingFragment.MarketingScreen screen) {
		MarketingPageFragment fragment = new MarketingPageFragment();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_MARKETING_SCREEN, screen);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_marketing_page, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views bound in onCreateView already exist here, because onCreateView runs before
		// onActivityCreated.
		screen = (MarketingFragment.MarketingScreen)getArguments().getSerializable(EXTRA_MARKETING_SCREEN);
		imageScreen.setImageResource(screen.imageResId);
		nextScreenButton.setBackground(colorTheme.createPressableDrawable(R.color.bg_rest_timer, R.drawable.bg_main_next_button));
		nextScreenButtonTitle.setText(getString(screen.nextButtonTitleResId));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected boolean shouldRegisterEventBus() {
		// The page only posts to the bus and never subscribes, so it does not register.
		return false;
	}

	@OnClick(R.id.next_screen_button)
	public void onNextScreenClick() {
		// Posts to the bus instead of calling the parent. For example, the page at position 1
		// posts 1 and MarketingFragment moves to page 2.
		eventBus.post(new MarketingFragment.ScreenSelectedEvent(screen.position));
	}

	@Override
	public String getFragmentTag() {
		return className;
	}
}
