/*
 * Declares one inject overload per screen, fragment or service, so an implementation can hand each
 * of them its dependencies. Java picks the overload at compile time from the argument's static
 * type. A new activity or fragment therefore needs its own method here before it can be injected.
 * Passing an instance typed as a supertype reaches only the overload for that declared type, or
 * fails to compile if none exists.
 */
package com.mirotec.fitnessbuilder.product;

import com.mirotec.fitnessbuilder.product.po.auth.AccountAuthenticatorService;
import com.mirotec.fitnessbuilder.product.po.controller.FacebookLoginActivity;
import com.mirotec.fitnessbuilder.product.po.controller.ForgotPasswordActivity;
import com.mirotec.fitnessbuilder.product.po.controller.LoginActivity;
import com.mirotec.fitnessbuilder.product.po.controller.WelcomeActivity;
import com.mirotec.fitnessbuilder.product.po.controller.subscription.GetSubscriptionFragment;
import com.mirotec.fitnessbuilder.product.po.controller.subscription.SubscriptionsFragment;
import com.mirotec.fitnessbuilder.product.po.controller.user.ChangeEmailActivity;
import com.mirotec.fitnessbuilder.product.po.controller.user.ChangePasswordActivity;

public interface ActivityInjector {
	void inject(AccountAuthenticatorService accountAuthenticatorService);

	void inject(FacebookLoginActivity facebookLoginActivity);

	void inject(ForgotPasswordActivity forgotPasswordActivity);

	void inject(LoginActivity loginActivity);

	void inject(WelcomeActivity welcomeActivity);

	void inject(GetSubscriptionFragment getSubscriptionFragment);

	void inject(SubscriptionsFragment subscriptionsFragment);

	void inject(ChangeEmailActivity changeEmailActivity);

	void inject(ChangePasswordActivity changePasswordActivity);
}
