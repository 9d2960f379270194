package tv.garvoza.base.base;

/**
 * The app's usual screen; see BaseActivity for the steps it runs.
 */
public abstract class AppBaseActivity extends BaseActivity {
}
