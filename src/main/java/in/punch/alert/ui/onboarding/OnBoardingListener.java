/*
 * Callbacks a page uses to move the pager forward or to close onboarding.
 */
package in.punch.alert.ui.onboarding;

interface OnBoardingListener {
    void onNext();
    void onFinish();
}
