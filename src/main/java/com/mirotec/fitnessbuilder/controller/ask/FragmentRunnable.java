/*
 * Runnable that keeps an AskFragment, a string key and a QuestionType, and calls
 * AskFragment.postQuestion with them when run, so that call can be posted or scheduled. Instances
 * come only from create.
 */
package com.mirotec.fitnessbuilder.controller.ask;

/*package*/ final class FragmentRunnable implements Runnable {

  private final AskFragment fragment;
  private final String                    key;
  private final AskFragment.QuestionType callback;

  private FragmentRunnable(AskFragment fragment, String key, AskFragment.QuestionType callback) {

    this.fragment = fragment;
    this.key = key;
    this.callback = callback;
  }

  public static Runnable create(AskFragment fragment, String key, AskFragment.QuestionType callback) {

    return new FragmentRunnable(fragment, key, callback);
  }

  @Override
  public void run() {

    AskFragment.postQuestion(fragment, key, callback);
  }
}
