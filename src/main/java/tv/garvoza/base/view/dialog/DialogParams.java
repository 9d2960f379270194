/*
 * Carries the values createDialog reads for a common alert: title, message and button texts, an
 * optional logo as a resource id or URL, and whether the dialog is cancelable. ParamsBuilder
 * collects values with chained with-methods and copies them into a new object in build. The
 * builder has no method for the logo fields, so a built object has imageResId 0 and a null
 * imageUrl, which createDialog treats as no logo. The setters can add a logo afterwards.
 */
package tv.garvoza.base.view.dialog;

public final class DialogParams {

    private String title;
    /**
     * A value of 0 means no resource image. CommonDialogView and DialogFactory both test for it.
     */
    private int imageResId;
    private String imageUrl;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * A DialogParams made directly starts out not cancelable. One made by ParamsBuilder starts out
     * cancelable.
     */
    private boolean cancelable;

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }


    public static ParamsBuilder builder() {
        return new ParamsBuilder();
    }

    public static class ParamsBuilder {

        private String title;
        private int imageResId;
        private String imageUrl;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * Defaults to true, and no builder method changes it. Call setCancelable on the built
         * object to turn it off.
         */
        private boolean cancelable = true;

        private ParamsBuilder() {
        }

        public ParamsBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public ParamsBuilder withMessage(String content) {
            this.message = content;
            return this;
        }

        public ParamsBuilder withPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public ParamsBuilder withNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        /**
         * Each call creates a new object, so one builder can produce several independent params.
         */
        public DialogParams build() {
            DialogParams params = new DialogParams();
            params.setTitle(title);
            params.setImageResId(imageResId);
            params.setImageUrl(imageUrl);
            params.setTitle(title);
            params.setMessage(message);
            params.setPositiveText(positiveText);
            params.setNegativeText(negativeText);
            params.setCancelable(cancelable);
            return params;
        }
    }

}
