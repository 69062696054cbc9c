/*
 * Models a voice-assistant server response with an error code, a message and a Data block, and
 * picks spoken prompts from it. Data holds bilingual AssistantMessage entries tagged by type, and
 * divideListAssistantMessage sorts them into init, hint and end lists. Each list getter fills in
 * resource-based defaults when that list is still null or empty. getMessageActionShow then draws
 * one entry at random from the requested list and returns its text in the language read from
 * SettingManager. Run the split before any list getter, or the defaults enter the list first and
 * server entries are appended after them.
 */
package com.syvitro.beatx.object;

import android.content.Context;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syvitro.beatx.R;
import com.syvitro.beatx.settings.SettingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MessageVoiceObject {
    @SerializedName("error")
    @Expose
    private int error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Data data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The three wrappers below only fix the type key passed to getMessageActionShow, so all of
     * them share its fallback and its random choice.
     */
    public String getMessageInitShow(Context context) {
        return getMessageActionShow(context, AssistantMessage.KEY_INIT_MESSAGE);
    }

    public String getMessageHintShow(Context context) {
        return getMessageActionShow(context, AssistantMessage.KEY_HINT_MESSAGE);
    }

    public String getMessageEndShow(Context context) {
        return getMessageActionShow(context, AssistantMessage.KEY_END_MESSAGE);
    }

    /**
     * Returns the error resource string when data is null or the chosen list is null or empty, and
     * otherwise one random entry's text. Because the Data list getters add defaults, a known type
     * normally yields a non-empty list.
     */
    public String getMessageActionShow(Context context,String typeAction){
        if(data != null){
            List<AssistantMessage> listTemp = null;
            // A typeAction matching none of the three keys leaves listTemp null and falls through
            // to the error string.
            switch (typeAction){
                case AssistantMessage.KEY_END_MESSAGE:
                    listTemp = data.getListEndMessage(context);
                    break;
                case AssistantMessage.KEY_HINT_MESSAGE:
                    listTemp = data.getListHintMessage(context);
                    break;
                case AssistantMessage.KEY_INIT_MESSAGE:
                    listTemp = data.getListInitMessage(context);
                    break;
            }
            if(listTemp != null){
                int sizeList = listTemp.size();
                if(sizeList > 0){
                    // A fresh Random is made on each call and picks uniformly: with the five
                    // default hints, nextInt(5) gives an index from 0 to 4.
                    AssistantMessage assistantMessage = listTemp.get(new Random().nextInt(sizeList));
                    return assistantMessage.getMessage(context);
                }
            }
        }
        return context.getString(R.string.syrevio_voice_error_message);
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    /**
     * Server payload under the data key. The three per-type lists are derived from
     * assistantMessage and are never read from or written to JSON.
     */
    public class Data {
        @SerializedName("assistant_message")
        @Expose
        private List<AssistantMessage> assistantMessage = null;
        @SerializedName("assistant_time_out_start")
        @Expose
        private int assistantTimeOutStart;
        @SerializedName("assistant_time_out_error")
        @Expose
        private int assistantTimeOutError;

        /**
         * These are transient, so Gson skips them. They are filled only by
         * divideListAssistantMessage, the setters or the default builders.
         */
        private transient List<AssistantMessage> listInitMessage;
        private transient List<AssistantMessage> listHintMessage;
        private transient List<AssistantMessage> listEndMessage;

        public List<AssistantMessage> getAssistantMessage() {
            return assistantMessage;
        }

        public void setAssistantMessage(List<AssistantMessage> assistantMessage) {
            this.assistantMessage = assistantMessage;
        }

        public void setAssistantTimeOutStart(int assistantTimeOutStart) {
            this.assistantTimeOutStart = assistantTimeOutStart;
        }

        /**
         * Appends each entry to the list for its type, creating a list on first use. It never
         * clears the lists, so a second call adds every entry again. It does nothing for a null or
         * empty assistantMessage.
         */
        public void divideListAssistantMessage(){
            if(assistantMessage != null){
                int sizeList = assistantMessage.size();
                if(sizeList > 0){
                    String strKey = null;
                    AssistantMessage assistantMessageTemp;
                    for(int c = 0; c < sizeList; c++){
                        assistantMessageTemp = assistantMessage.get(c);
                        strKey = assistantMessageTemp.getType();
                        // Entries whose type is not one of the three keys are skipped by the
                        // switch.
                        switch (strKey){
                            case AssistantMessage.KEY_INIT_MESSAGE:
                                if(listInitMessage == null){
                                    listInitMessage = new ArrayList<>();
                                }
                                listInitMessage.add(assistantMessageTemp);
                                break;
                            case AssistantMessage.KEY_HINT_MESSAGE:
                                if(listHintMessage == null){
                                    listHintMessage = new ArrayList<>();
                                }
                                listHintMessage.add(assistantMessageTemp);
                                break;
                            case AssistantMessage.KEY_END_MESSAGE:
                                if(listEndMessage == null){
                                    listEndMessage = new ArrayList<>();
                                }
                                listEndMessage.add(assistantMessageTemp);
                                break;
                        }
                    }
                }
            }
        }

        /**
         * Adds the single default entry only when the list is null or empty, so server entries are
         * not mixed with it when the split ran first.
         */
        private void createInitMessageDefault(Context context){
            if(listInitMessage == null){
                listInitMessage = new ArrayList<>();
            }
            if(listInitMessage.size() > 0){
                return;
            }
            listInitMessage.add(new AssistantMessage(context, R.string.message_void_not_started, AssistantMessage.KEY_INIT_MESSAGE));
        }

        /**
         * Follows the same rule as the init defaults, but adds five hint prompts, each resolved in
         * both languages.
         */
        private void createHintMessageDefault(Context context){
            if(listHintMessage == null){
                listHintMessage = new ArrayList<>();
            }
            if(listHintMessage.size() > 0){
                return;
            }
            listHintMessage.add(new AssistantMessage(context, R.string.syrevio_help_message, AssistantMessage.KEY_HINT_MESSAGE));
            listHintMessage.add(new AssistantMessage(context, R.string.syrevio_voice_next_message, AssistantMessage.KEY_HINT_MESSAGE));
            listHintMessage.add(new AssistantMessage(context, R.string.syrevio_voice_select_message, AssistantMessage.KEY_HINT_MESSAGE));
            listHintMessage.add(new AssistantMessage(context, R.string.syrevio_voice_stop_message, AssistantMessage.KEY_HINT_MESSAGE));
            listHintMessage.add(new AssistantMessage(context, R.string.syrevio_voice_up_volume_message, AssistantMessage.KEY_HINT_MESSAGE));
        }

        private void createEndMessageDefault(Context context){
            if(listEndMessage == null){
                listEndMessage = new ArrayList<>();
            }
            if(listEndMessage.size() > 0){
                return;
            }
            listEndMessage.add(new AssistantMessage(context, R.string.syrevio_voice_error_message, AssistantMessage.KEY_END_MESSAGE));
        }

        /**
         * Never returns null or an empty list, because the default builder runs first; the same
         * holds for the hint and end getters.
         */
        public List<AssistantMessage> getListInitMessage(Context context) {
            createInitMessageDefault(context);
            return listInitMessage;
        }

        /**
         * A non-empty list set here is returned as is, while a null or empty one gets the defaults
         * at the next getter call.
         */
        public void setListInitMessage(List<AssistantMessage> listInitMessage) {
            this.listInitMessage = listInitMessage;
        }

        public List<AssistantMessage> getListHintMessage(Context context) {
            createHintMessageDefault(context);
            return listHintMessage;
        }

        public void setListHintMessage(List<AssistantMessage> listHintMessage) {
            this.listHintMessage = listHintMessage;
        }

        public List<AssistantMessage> getListEndMessage(Context context) {
            createEndMessageDefault(context);
            return listEndMessage;
        }

        public void setListEndMessage(List<AssistantMessage> listEndMessage) {
            this.listEndMessage = listEndMessage;
        }

        @Override
        public String toString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }
    }
    /**
     * One prompt, with its Vietnamese text under vi, its English text under en and its category
     * under type.
     */
    public class AssistantMessage {
        @SerializedName("vi")
        @Expose
        private String vi;
        @SerializedName("en")
        @Expose
        private String en;
        @SerializedName("type")
        @Expose
        private String type;

        /**
         * These values are compared with the type field in divideListAssistantMessage and with
         * typeAction in getMessageActionShow.
         */
        public static final String KEY_INIT_MESSAGE = "init_message";
        public static final String KEY_HINT_MESSAGE = "hint_message";
        public static final String KEY_END_MESSAGE = "end_message";



        /**
         * Builds an entry from one string resource by resolving it twice: once under the VI locale
         * for vi and once under EN for en.
         */
        public AssistantMessage(Context context, int resId, String type){
            this.vi = getVietNamMessage(context, resId);
            this.en = getEnglishMessage(context, resId);
            this.type = type;
        }

        public String getVi() {
            return vi;
        }

        public void setVi(String vi) {
            this.vi = vi;
        }

        public String getEn() {
            return en;
        }

        public void setEn(String en) {
            this.en = en;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * VI returns vi, and any other language code, EN included, returns en. The text itself was
         * fixed when the entry was built or parsed.
         */
        public String getMessage(Context context){
            String strLanguage = SettingManager.getLanguageCode(context);
            String strMessage;
            switch (strLanguage){
                case VALUE_ENGLISH_LANGUAGES:
                default:
                    strMessage = en;
                    break;
                case VALUE_VIETNAMES_LANGUAGES:
                    strMessage = vi;
                    break;
            }
            return strMessage;
        }

        public static final String VALUE_ENGLISH_LANGUAGES = "EN";
        public static final String VALUE_VIETNAMES_LANGUAGES = "VI";
        protected String getEnglishMessage(Context context, int codeRes){
            return getStringMessage(context, VALUE_ENGLISH_LANGUAGES, codeRes);
        }

        protected String getVietNamMessage(Context context, int codeRes){
            return getStringMessage(context, VALUE_VIETNAMES_LANGUAGES, codeRes);
        }

        /**
         * Resolves resId through a context created from a copy of the current configuration set to
         * the given language, so the app's own locale is left as it is. Here codeRes is the
         * language code, VI or EN, passed by the two callers above.
         */
        protected String getStringMessage(Context context, String codeRes, int resId){
            Context mContext = context.createConfigurationContext(getEnglishConfiguration(context, codeRes));
            return mContext.getResources().getString(resId);
        }

        private Configuration getEnglishConfiguration(Context context, String languageCode) {
            // The configuration is copied before setLocale so that the context's own Configuration
            // object is not changed.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(new Locale(languageCode));
            return configuration;
        }

        @Override
        public String toString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }
    }
}
