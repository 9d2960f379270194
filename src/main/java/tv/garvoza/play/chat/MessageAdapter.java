/*
 * Keeps a bounded in-memory list of chat messages and shows each one as a RecyclerView row whose
 * holder and layout are picked by the message's type number (1, 2, 3 or 4). New messages enter
 * through a synchronized append that either drops the oldest entry or refuses the newest, then
 * sends the matching insert or remove notification; adding via addMessage first removes a trailing
 * type-4 message. Binding turns a MsgBean into a SpannableString by concatenating placeholder
 * tokens, names and content, then laying colour spans and BitmapSpans (level badge, club badge,
 * noble medal, control icon, cached pictures) over character ranges computed from the token
 * lengths. The fullScreen flag chooses row backgrounds, and changing it triggers a full rebind
 * through refresh, which only acts while trimming is enabled.
 */
package tv.garvoza.play.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.overlay2.MsgPicCache;
import tv.garvoza.play.span.BitmapSpan;
import tv.garvoza.play.util.PicUtil;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every position-based method; as a LinkedList, dropping the head during
     * trimming takes constant time.
     */
    private List<MsgBean> messages;
    protected RecyclerView recyclerView;

    protected OnItemClickListener clickListener;
    protected OnItemClickListener longClickListener;

    private Context context;

    /**
     * True: the list keeps at most 50 items by dropping the oldest. False: the list is capped at
     * 100 by removing the newly added 101st item, and refresh stops notifying.
     */
    private boolean trimEnabled = true;

    /**
     * Read at bind time to pick background opacity, and at UserEnterViewHolder creation to pick
     * its initial background and text colour.
     */
    private boolean fullScreen = true;
    /**
     * Shared MsgPicCache instance, queried by URL-like strings for the bitmaps of picture suffixes
     * and extra pictures.
     */
    private MsgPicCache resourceManager;

    private MessageListener messageListener;

    private boolean disableAtHighlight = false;

    public MessageAdapter(Context context, boolean fullScreen, boolean disableAtHighlight) {
        this.context = context;
        this.fullScreen = fullScreen;
        this.disableAtHighlight = disableAtHighlight;
        messages = new LinkedList<>();
        resourceManager = MsgPicCache.getInstance(context);
    }

    /**
     * Rebinds only on an actual change, since refresh calls notifyDataSetChanged and rebuilds
     * every visible row's spans and bitmaps.
     */
    public void setFullScreen(boolean fullScreen) {
        if (this.fullScreen != fullScreen) {
            this.fullScreen = fullScreen;
            refresh();
        }
    }

    /**
     * The result is appendMessage's, so it is false only when trimming is off and the list was
     * already full at 100.
     */
    public boolean addMessage(int index, MsgBean msg) {
        removeTrailingEnterMessage();
        return appendMessage(msg);
    }

    /**
     * Worked example with trimming on: the list holds 50, the add makes 51, index 0 is removed and
     * reported, then notifyItemInserted(49) reports the new last row. Synchronized so appends and
     * removeMessage never interleave on the list.
     */
    public synchronized boolean appendMessage(MsgBean msg) {
        messages.add(msg);
        //限制消息数量
        if (trimEnabled) {
            // The removal is notified before the insertion, so RecyclerView sees indices that
            // match the list after each step.
            if (messages.size() > 50) {
                messages.remove(0);
                notifyItemRemoved(0);
            }
        } else {
            // At this point size is 101, so index 100 is the message just added; it is taken out
            // again without any notification, leaving the list unchanged.
            if (messages.size() > 100) {
                messages.remove(100);
                return false;
            }
        }
        notifyItemInserted(messages.size() - 1);
        return true;
    }

    //移除用户进场消息
    private void removeTrailingEnterMessage() {
        // The size check keeps getMessage from being asked for index -1; only a type-4 message in
        // the last slot is removed, never earlier ones.
        if (getItemCount() > 0 && getMessage(getItemCount() - 1).getMsgType() == 4) {
            removeMessage(getItemCount() - 1);
        }
    }

    /**
     * Out-of-range positions are ignored silently, so callers need not check bounds first.
     */
    public synchronized void removeMessage(int position) {
        if (position >= 0 && position < messages.size()) {
            messages.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Returns null instead of throwing for positions outside the list; getItemViewType and every
     * bind method rely on this.
     */
    public MsgBean getMessage(int position) {
        if (position < messages.size() && position >= 0) {
            return messages.get(position);
        }
        return null;
    }

    /**
     * With trimming disabled this does nothing, so a fullScreen change then shows only on rows
     * bound afterwards.
     */
    public void refresh() {
        if (trimEnabled) {
            notifyDataSetChanged();
        }
    }

    public void setTrimEnabled(boolean trimEnabled) {
        this.trimEnabled = trimEnabled;
    }

    public boolean getTrimEnabled() {
        return trimEnabled;
    }

    /**
     * Both attach methods write the same recyclerView field; the holders' click handlers need it
     * to turn an item view into an adapter position.
     */
    public void attachWithClickListener(RecyclerView recyclerView, OnItemClickListener onClickListener) {
        this.recyclerView = recyclerView;
        clickListener = onClickListener;
    }

    public void attachWithLongClickListener(RecyclerView recyclerView, OnItemClickListener onLongClickListener) {
        this.recyclerView = recyclerView;
        longClickListener = onLongClickListener;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    @Override
    public int getItemViewType(int position) {
        MsgBean message = getMessage(position);
        // A position with no message is reported as type 3 so it still maps to a known holder.
        return message == null ? 3 : message.getMsgType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the four known types gets its own holder class; onBindViewHolder below checks
        // both this type and the holder class before casting.
        if (viewType == 1) {//msgtype = 1, textview 文本
            return new TextViewHolder(View.inflate(parent.getContext(), R.layout.item_msg_text, null));
        } else if (viewType == 3) {//msgtype = 3, textview 系统
            return new SystemViewHolder(View.inflate(parent.getContext(), R.layout.item_msg_system, null));
        } else if (viewType == 2) {//msgtype = 2, textview 昵称
            return new NickViewHolder(View.inflate(parent.getContext(), R.layout.view_msg_red, null));
        } else if (viewType == 4) {//msgtype = 4, textview 进入消息类型
            return new UserEnterViewHolder(View.inflate(parent.getContext(), R.layout.item_msg_userenter, null));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Requiring the holder class as well as the type means a holder that does not match the
        // row's current type is left unbound instead of failing a cast.
        if (getItemViewType(position) == 1 && holder instanceof TextViewHolder) {
            bindTextHolder((TextViewHolder) holder, position);
        } else if (getItemViewType(position) == 3 && holder instanceof SystemViewHolder) {
            bindSystemHolder((SystemViewHolder) holder, position);
        } else if (getItemViewType(position) == 2 && holder instanceof NickViewHolder) {
            bindNickHolder((NickViewHolder) holder, position);
        } else if (getItemViewType(position) == 4 && holder instanceof UserEnterViewHolder) {
            bindUserEnterHolder((UserEnterViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    private void bindTextHolder(TextViewHolder holder, int position) {
        MsgBean msg = getMessage(position);
        if (msg != null) {
            // Picks the marker type in priority order: an iscontrol of 1 wins, then ytypevt 1 or
            // 2; anything else gives 0, which adds no marker token.
            int mtype = 0;
            if (msg.getIscontrol() == 1) {
                mtype = 1;
            } else if (msg.getYtypevt() == 1) {
                mtype = 2;
            } else if (msg.getYtypevt() == 2) {
                mtype = 3;
            }
            // The message level is passed in the parameter named position, which
            // buildStyledMessage uses for the level badge; a null result from an exception shows
            // as empty text.
            holder.textView.setText(buildStyledMessage(msg, msg.getGroup_name(), msg.getGroup_level(), mtype, msg.getNickname(), msg.getContent(), msg.getLevel()));
        }
    }

    private void bindSystemHolder(SystemViewHolder holder, int position) {
        MsgBean msg = getMessage(position);
        if (msg != null) {
            // Fills an empty prefix from the nickname on the bean itself, so the change persists
            // for later binds of the same message.
            if (!TextUtils.isEmpty(msg.getNickname()) && TextUtils.isEmpty(msg.getPreffix()))
                msg.setPreffix(msg.getNickname());
            SpannableString text = buildMessageText(msg);
            if (text != null) holder.textView.setText(text);
            // Background is applied only for noble level below 6; at 6 and above the view keeps
            // whatever background it already had.
            if (msg.getNobleLevel() < 6) {
                if (!fullScreen) {
                    holder.textView.setBackgroundDrawable(createBackground(null, 0.8f));
                } else {
                    holder.textView.setBackgroundDrawable(createBackground(null, 0.2f));
                }
            }
        }
    }

    private void bindNickHolder(NickViewHolder holder, int position) {
        MsgBean msg = getMessage(position);
        if (msg != null) {
            // Shows the nickname of the nested bean returned by getBean, not the message's own
            // nickname field.
            holder.textView.setText(msg.getBean().getNickname());
        }
    }

    private void bindUserEnterHolder(UserEnterViewHolder holder, int position) {
        MsgBean msg = getMessage(position);
        if (msg != null) {
            int level = msg.getLevel();
            int groupLevel = msg.getGroup_level();
            String groupName = msg.getGroup_name();

            // Builds "[level] " (8 chars) and "[clubLevel] " (12 chars) placeholder tokens that
            // image spans cover later. Example with level 5 and a club: the level badge spans 0 to
            // 7, the club badge 8 to 19, and the nickname colour starts at 20.
            StringBuilder sb = new StringBuilder();
            int prefixCount = 0;
            int groupLevelPreffixLength = 0;

            if (level > 0) {
                sb.append("[level] ");
                prefixCount = "[level] ".length();
            }

            if (!TextUtils.isEmpty(groupName) && groupLevel > 0) {
                sb.append("");
                sb.append("[clubLevel] ");
                groupLevelPreffixLength = "[clubLevel] ".length();
            }

            if (TextUtils.isEmpty(msg.getNickname())) {
                msg.setNickname("");
            }

            String text = String.format("", msg.getNickname());
            sb.append(text);
            int nicknameLength = text.length();

            // Span end indices stop one short of each token's trailing space, so the badge images
            // stay separated by a plain space.
            SpannableString span = new SpannableString(sb.toString());

            //昵称部分字符颜色
            if (!TextUtils.isEmpty(msg.getNickname()))
                span.setSpan(new ForegroundColorSpan(Color.parseColor("")), prefixCount + groupLevelPreffixLength, nicknameLength + groupLevelPreffixLength + prefixCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //公会勋章
            if (!TextUtils.isEmpty(groupName) && groupLevel > 0)
                span.setSpan(new BitmapSpan(context, createClubBadge(groupLevel, groupName)), prefixCount, prefixCount + groupLevelPreffixLength - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //用户等级
            if (level > 0)
                span.setSpan(new BitmapSpan(context, getUserLevelBadge(level), DynamicDrawableSpan.ALIGN_BASELINE), 0, prefixCount - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A row that produced no characters is hidden rather than shown as an empty bubble.
            if (TextUtils.isEmpty(span)) {
                holder.textView.setVisibility(View.GONE);
            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(span);
            }
            // Replaces whatever background the holder's constructor set, so the bind-time
            // fullScreen value wins.
            if (!fullScreen) {
                holder.textView.setBackgroundDrawable(createBackground(null, 0.8f));
            } else {
                holder.textView.setBackgroundDrawable(createBackground(null, 0.2f));
            }
        }
    }

    /**
     * 创建形如：
     * <p>
     * 等级 俱乐部Lv 前缀 发言内容 后缀 扩展图片
     * <p>
     * 的消息
     */
    private SpannableString buildMessageText(MsgBean msg) {
        // Every segment starts at the sum of the lengths before it. Example with level 3, no club,
        // prefix "Ann" and content "hi": the level badge covers 0 to 7, "Ann " is coloured 8 to
        // 12, "hi" 12 to 14, and any suffix starts at 14.
        try {
            int level = msg.getLevel();
            int groupLevel = msg.getGroup_level();
            String groupName = msg.getGroup_name();

            String preffix = msg.getPreffix();
            String preffixColor = msg.getPreffix_color();

            String messageContent = msg.getContent();
            String messageColor = msg.getMessage_color();

            String suffix = msg.getSuffix();
            String suffixColor = msg.getSuffix_color();

            String messageExtPic = msg.getExtPic();

            StringBuilder sb = new StringBuilder();
            int prefixCount = 0, groupLevelPreffixLength = 0, preffixLength = 0, messageContentLength = 0, suffixLength = 0, messageExtPicLength = 0;

            if (level > 0) {
                sb.append("[level] ");
                prefixCount = "[level] ".length();
            }

            if (!TextUtils.isEmpty(groupName) && groupLevel > 0) {
                sb.append("");
                sb.append("[clubLevel] ");
                groupLevelPreffixLength = "[clubLevel] ".length();
            }

            if (!TextUtils.isEmpty(preffix)) {
                // The prefix gets a trailing space, counted in preffixLength, so the prefix colour
                // also covers the separating space.
                String text = preffix + " ";
                sb.append(text);
                preffixLength = text.length();
            } else {
                preffixLength = 0;
            }

            if (!TextUtils.isEmpty(messageContent)) {
                sb.append(messageContent);
                messageContentLength = messageContent.length();
            } else {
                messageContentLength = 0;
            }

            if (!TextUtils.isEmpty(suffix)) {
                // A suffix that PicUtil recognises as a picture becomes the "[suffixPic] "
                // placeholder (12 chars) that a cached bitmap covers later; otherwise it is
                // appended as literal text and can take suffixColor.
                if (PicUtil.isPic(suffix)) {
                    sb.append("[suffixPic] ");
                    suffixLength = "[suffixPic] ".length();
                } else {
                    sb.append(suffix);
                    suffixLength = suffix.length();
                }
            }
            if (!TextUtils.isEmpty(messageExtPic)) {
                if (PicUtil.isPic(messageExtPic)) {
                    sb.append("");
                    messageExtPicLength = "".length();
                }
            }
            SpannableString span = new SpannableString(sb.toString());

            //前缀部分字符颜色
            if (!TextUtils.isEmpty(preffixColor) && preffixLength > 0)
                span.setSpan(new ForegroundColorSpan(Color.parseColor(preffixColor)), prefixCount + groupLevelPreffixLength, prefixCount + groupLevelPreffixLength + preffixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //发言内容字符颜色
            if (!TextUtils.isEmpty(messageColor) && messageContentLength > 0)
                span.setSpan(new ForegroundColorSpan(Color.parseColor(messageColor)), prefixCount + groupLevelPreffixLength + preffixLength, prefixCount + groupLevelPreffixLength + preffixLength + messageContentLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //后缀部分字符颜色
            if (!TextUtils.isEmpty(suffixColor) && !TextUtils.isEmpty(suffix) && !PicUtil.isPic(suffix) && suffixLength > 0) {
                span.setSpan(new ForegroundColorSpan(Color.parseColor(suffixColor)), prefixCount + groupLevelPreffixLength + preffixLength + messageContentLength, prefixCount + groupLevelPreffixLength + preffixLength + messageContentLength + suffixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //扩展图片
            if (!TextUtils.isEmpty(messageExtPic)) {
                if (PicUtil.isPic(messageExtPic)) {
                    span.setSpan(new BitmapSpan(context, resourceManager.getCached(messageExtPic), DynamicDrawableSpan.ALIGN_BASELINE), prefixCount + groupLevelPreffixLength + preffixLength + messageContentLength + suffixLength, prefixCount + groupLevelPreffixLength + preffixLength + messageContentLength + suffixLength + messageExtPicLength - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            //后缀部分带图片
            if (!TextUtils.isEmpty(suffix)) {
                if (PicUtil.isPic(suffix)) {
                    span.setSpan(new BitmapSpan(context, resourceManager.getCached(suffix), DynamicDrawableSpan.ALIGN_BASELINE), prefixCount + groupLevelPreffixLength + preffixLength + messageContentLength, prefixCount + groupLevelPreffixLength + preffixLength + messageContentLength + suffixLength - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            //公会勋章
            if (!TextUtils.isEmpty(groupName) && groupLevel > 0) {
                span.setSpan(new BitmapSpan(context, createClubBadge(groupLevel, groupName)), prefixCount, prefixCount + groupLevelPreffixLength - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //用户等级
            if (level > 0) {
                span.setSpan(new BitmapSpan(context, getUserLevelBadge(level), DynamicDrawableSpan.ALIGN_BASELINE), 0, prefixCount - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return span;
        } catch (Exception e) {
            while (true) {
                System.out.println("--------" + e);
                try {
                    return null;
                } catch (Exception e2) {
                    e = e2;
                }
            }
        }
    }

    /**
     * Token layout: an optional "[medal] " (8 chars) for noble levels 1 to 7, a mandatory "[level]
     * " (8 chars, the literal 8 in every offset), an optional "[" + clubName + "] " (name length +
     * 3), an optional "[mark] " (7 chars), then nickname and content. Example with noble 2, club
     * "Fox", controlType 1: medal 0 to 7, level 8 to 15, club 16 to 21, mark 22 to 28, and the
     * nickname starts at 29.
     */
    private SpannableString buildStyledMessage(MsgBean bean, String clubName, int clubLevel, int controlType, String userName, String content, int position) {
        try {
            String defNameColor = bean.getPreffix_color();
            if (TextUtils.isEmpty(defNameColor)) {
                defNameColor = "";
            }
            // Noble level 5 and above overrides the name colour even when the bean supplies a
            // prefix colour.
            if (bean.getNobleLevel() >= 5) {
                defNameColor = "";
            }
            String nickname = TextUtils.isEmpty(userName) ? "" : userName;
            nickname = nickname + "";
            int nicknameCount = nickname.length();

            content = TextUtils.isEmpty(content) ? "哈哈" : content;
            int contentCount = content.length();

            StringBuilder sb = new StringBuilder();
            int prefixCount = 0, clubLevelPrefixCount = 0, controlTypePrefixCount = 0;
            if (bean.getNobleLevel() > 0 && bean.getNobleLevel() < 8) {
                sb.append("[medal] ");
                prefixCount = 8;
            }
            sb.append("[level] ");
            if (!TextUtils.isEmpty(clubName) && clubLevel > 0) {
                sb.append("[").append(clubName).append("] ");
                clubLevelPrefixCount = clubName.length() + 3;
            }
            if (controlType > 0) {
                sb.append("[mark] ");
                controlTypePrefixCount = 7;
            }
            sb.append(nickname);
            sb.append(content);
            // A text ending in "@" plus the own nickname, or in "@all", gets a trailing space,
            // because the @all pattern below needs whitespace after the mention to match at the
            // very end.
            if (sb.toString().endsWith("@" + MemberBean.getInstance().getNickname()) || sb.toString().endsWith("@all")) {
                sb.append(" ");
            }

            SpannableString message = new SpannableString(String.format(Locale.CHINA, "", sb.toString()));
            message.setSpan(new ForegroundColorSpan(Color.parseColor(defNameColor)), 8 + prefixCount + clubLevelPrefixCount + controlTypePrefixCount, 8 + prefixCount + clubLevelPrefixCount + nicknameCount + controlTypePrefixCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            message.setSpan(new ForegroundColorSpan(Color.parseColor("")), 8 + prefixCount + clubLevelPrefixCount + nicknameCount + controlTypePrefixCount, 8 + prefixCount + clubLevelPrefixCount + nicknameCount + contentCount + controlTypePrefixCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The medal is drawn only when its token was added, that is for noble levels 1 to 7;
            // higher levels get no medal and no token.
            if (bean.getNobleLevel() > 0 && prefixCount > 0) {
                message.setSpan(new BitmapSpan(context, getNobleMedal(bean.getNobleLevel())), 0, prefixCount - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (controlType > 0) {
                message.setSpan(new BitmapSpan(context, getControlIcon(controlType)), 8 + prefixCount + clubLevelPrefixCount, 8 + prefixCount + clubLevelPrefixCount + controlTypePrefixCount - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(clubName) && clubLevel > 0) {
                message.setSpan(new BitmapSpan(context, createClubBadge(clubLevel, clubName)), 8 + prefixCount, 8 + prefixCount + clubLevelPrefixCount - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //用户等级
            message.setSpan(new BitmapSpan(context, getUserLevelBadge(position), DynamicDrawableSpan.ALIGN_BASELINE), prefixCount, prefixCount + 8 - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Mentions are matched against the builder text, and each match is coloured with
            // at_color or a default. An at_members value starting with "all" selects the @all
            // pattern; otherwise the member id must appear in the string, and the own nickname is
            // quoted so regex characters in it match literally.
            if (!TextUtils.isEmpty(bean.getAt_members()) && !disableAtHighlight) {
                Pattern pattern = null;
                if (bean.getAt_members().startsWith("all")) {
                    pattern = Pattern.compile("@all\\s");
                } else if (bean.getAt_members().contains("" + MemberBean.getInstance().getMemberid())) {
                    pattern = Pattern.compile(Pattern.quote("@" + MemberBean.getInstance().getNickname()) + "");
                }
                if (pattern != null) {
                    Matcher matcher = pattern.matcher(sb.toString());
                    while (matcher.find()) {
                        String atColor = bean.getAt_color();
                        if (TextUtils.isEmpty(atColor)) {
                            atColor = "";
                        }
                        message.setSpan(new ForegroundColorSpan(Color.parseColor(atColor)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap getNobleMedal(int noblelevel) {
        String pkName = context.getApplicationInfo().packageName;
        // Looks the drawable up by the composed name "nobel_medal_" + level at run time, so each
        // supported noble level needs a drawable with exactly that name.
        int imageResId = context.getResources().getIdentifier("nobel_medal_" + noblelevel, "drawable", pkName);
        return BitmapFactory.decodeResource(context.getResources(), imageResId);
    }

    /**
     * An alpha of 0 yields no background at all. Otherwise the result is a 12dp-rounded rectangle
     * whose alpha is 255 times the factor: 0.2 gives 51 and 0.8 gives 204.
     */
    private Drawable createBackground(String colorStr, float alpha) {
        GradientDrawable background = null;
        if (alpha == 0) {
            background = null;
        } else {
            if (TextUtils.isEmpty(colorStr)) {
                colorStr = "";
            }
            background = new GradientDrawable();
            background.setCornerRadius(DensityUtil.dip2px(context, 12.0F));
            background.setShape(GradientDrawable.RECTANGLE);
            background.setColor(Color.parseColor(colorStr));
            background.setAlpha((int) (255 * alpha));
        }
        return background;
    }

    private Bitmap getUserLevelBadge(int level) {
        // Levels outside 0 to 80 fall back to badge 0; for example, level 81 loads
        // "user_level_small_0".
        if (level < 0 || level > 80) {
            level = 0;
        }
        String pkName = context.getApplicationInfo().packageName;
        int imageResId = context.getResources().getIdentifier("user_level_small_" + level, "drawable", pkName);
        return BitmapFactory.decodeResource(context.getResources(), imageResId);
    }

    /**
     * Only type 1 has an icon; any other value returns null.
     */
    private Bitmap getControlIcon(int adminType) {
        Bitmap result = null;
        switch (adminType) {
            case 1:
                result = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_chat_room_control);
                break;
            default:
                break;
        }
        return result;
    }

    //创建俱乐部勋章
    private Bitmap createClubBadge(int level, String clubName) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        // Measures the name at the same 10dp size used to draw it, so the bitmap width fits the
        // text plus 25dp for the level circle and padding.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
        textPaint.getTextBounds(clubName, 0, clubName.length(), bounds);

        // The height is fixed at 15dp; ARGB_4444 stores each pixel in 16 bits.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + DensityUtil.dip2px(context, 25.0F), DensityUtil.dip2px(context, 15.0F), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.reset();
        paint.setAntiAlias(true);
        // The gradient runs horizontally across the full width at mid-height, and CLAMP keeps the
        // end colours beyond the endpoints.
        paint.setShader(new LinearGradient(0, bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight() / 2, Color.parseColor(""), Color.parseColor(""), Shader.TileMode.CLAMP));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), DensityUtil.dip2px(context, 7.0F), DensityUtil.dip2px(context, 7.0F), paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(77, 255, 255, 255));
        paint.setStrokeWidth(DensityUtil.dip2px(context, 1.0F));
        paint.setStyle(Paint.Style.STROKE);
        // Draws a 1dp ring of white at alpha 77, centred at 7.5dp with a 7dp radius, as the frame
        // for the level number.
        canvas.drawCircle(DensityUtil.dip2px(context, 7.5F), DensityUtil.dip2px(context, 7.5F), DensityUtil.dip2px(context, 7.0F), paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
        canvas.drawText(clubName, DensityUtil.dip2px(context, 17.0F), DensityUtil.dip2px(context, 11.0F), paint);

        // One-digit levels start at 4.5dp and two-digit levels at 2.5dp so both sit inside the
        // ring; levels of 100 or more draw no number.
        if (level < 10) {
            canvas.drawText(String.valueOf(level), DensityUtil.dip2px(context, 4.5F), DensityUtil.dip2px(context, 11.0F), paint);
        } else if (level < 100) {
            canvas.drawText(String.valueOf(level), DensityUtil.dip2px(context, 2.5F), DensityUtil.dip2px(context, 11.0F), paint);
        }
        return bitmap;
    }

    private class SystemViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        private SystemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.content_tv);
            // setLayoutDirection exists only from API 17, hence the version check; LOCALE lets
            // right-to-left locales mirror the row.
            if (Build.VERSION.SDK_INT >= 17) {
                textView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            }
        }
    }

    private class UserEnterViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        private UserEnterViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.content_tv);
            if (Build.VERSION.SDK_INT >= 17) {
                textView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            }
            // Chosen once at creation from the current fullScreen value; bindUserEnterHolder later
            // overrides the background on every bind.
            if (!fullScreen) {
                textView.setBackgroundResource(R.drawable.shape_bg_msg_for_full);
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackgroundDrawable(createBackground(null, 0.2f));
            }
        }
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        private TextViewHolder(final View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.msg_tv);
            if (Build.VERSION.SDK_INT >= 17) {
                textView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are forwarded only after an attach method has set recyclerView; the
                    // position can be RecyclerView.NO_POSITION while the item is being removed.
                    if (recyclerView != null) {
                        clickListener.onItemClick(view, recyclerView.getChildAdapterPosition(itemView));
                    }
                }
            });
        }
    }

    private class NickViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        private NickViewHolder(final View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_nick);
            // Uses the same clickListener as text rows, so both row kinds report to one listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerView != null) {
                        clickListener.onItemClick(view, recyclerView.getChildAdapterPosition(itemView));
                    }
                }
            });
        }
    }

    public interface MessageListener {
    }

    /**
     * The adapter field must be assigned before the task runs, since run dereferences it; it
     * scrolls toward getItemCount(), one past the last index.
     */
    static class ScrollToEndTask implements Runnable {
        MessageAdapter adapter;

        ScrollToEndTask() {
            super();
        }

        @Override
        public void run() {
            if (adapter.recyclerView != null) {
                adapter.recyclerView.smoothScrollToPosition(adapter.getItemCount());
            }

        }
    }
}
