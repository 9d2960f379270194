/*
 * Models the common reply wrapper so callers can test isSuccess() before reading data. The type of
 * data is the generic T, which is erased at run time, so the parser building this object must be
 * given the full type, for example ResponseBean<MemberBean>, or data will not be of that class.
 */
package tv.garvoza.base.bean;

/**
 * The server's answer envelope: {"result":1,"msg":"...","data":{...},"ext":{...}}.
 * result 1 is success; any other value is a failure whose text is in msg.
 */
public class ResponseBean<T> {

    public static final int RESULT_SUCCESS = 1;

    /**
     * Stays 0 when the reply has no result key, which isSuccess() reports as failure.
     */
    private int result;
    private String msg;
    private T data;
    private Ext ext;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Null when the reply has no ext object, so check it before calling getMessage().
     */
    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public boolean isSuccess() {
        // Only the exact value 1 counts: a reply with result 0, 2 or -1 is a failure, and data may
        // then be null.
        return result == RESULT_SUCCESS;
    }

    /**
     * Extra part of the envelope; message carries the unread counts.
     */
    public static class Ext {

        private Message message;

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }
    }

    /**
     * Unread message counts.
     */
    public static class Message {

        /**
         * total is stored as sent; nothing here checks it against the sum of the other counts.
         */
        private int total;
        private int sys_count;
        private int treatise_count;
        private int comment_count;
        private int fans_count;
        private int praise_count;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getSys_count() {
            return sys_count;
        }

        public void setSys_count(int sys_count) {
            this.sys_count = sys_count;
        }

        public int getTreatise_count() {
            return treatise_count;
        }

        public void setTreatise_count(int treatise_count) {
            this.treatise_count = treatise_count;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public int getFans_count() {
            return fans_count;
        }

        public void setFans_count(int fans_count) {
            this.fans_count = fans_count;
        }

        public int getPraise_count() {
            return praise_count;
        }

        public void setPraise_count(int praise_count) {
            this.praise_count = praise_count;
        }
    }
}
