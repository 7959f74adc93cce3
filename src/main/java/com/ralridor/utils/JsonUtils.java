/*
 * Turns the server's JSON response text into plain values and the app's info objects, one static
 * method per kind of response, with no state shared between calls. Most methods take an envelope
 * object and read its success, code, msg or data key; some read data as text through getData and
 * parse that text again. getDataArray feeds getSubjects, while getQuestionList and getQuestions
 * take bare array text. Every method catches JSONException, prints it and returns a default:
 * false, 0, an empty string, an empty list or array, or an object holding whatever was set before
 * the failure. In each answer loop an isright value of 2 marks a correct answer.
 */
package com.ralridor.utils;

import com.ralridor.info.AnswerInfo;
import com.ralridor.info.ClassInfo;
import com.ralridor.info.HomeWorkDetailForStudentInfo;
import com.ralridor.info.HomeWorkDetailInfo;
import com.ralridor.info.HomeWorkInfo;
import com.ralridor.info.HomeWorkQuestionListInfo;
import com.ralridor.info.HomeWorkResult;
import com.ralridor.info.HomeworkBackInfo;
import com.ralridor.info.HomeworkRankItemInfo;
import com.ralridor.info.MathsSubject;
import com.ralridor.info.MineInfo;
import com.ralridor.info.QuestionInfo;
import com.ralridor.info.SelectContent;
import com.ralridor.info.VersionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods. Each call builds its own JSONObject or JSONArray from the given text,
 * so calls can be made in any order and repeated on the same text.
 */
public class JsonUtils {

    /**
     * Reads the top-level "success" flag. Gives false when the key is absent and when the text
     * does not parse, so a caller cannot tell a failed request from an unreadable reply. Example:
     * {"success":true} gives true and {"code":1} gives false.
     */
    public static boolean getSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "success";
            if (jsonObject.has(json_name)) {
                return jsonObject.getBoolean(json_name);
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads "complete" from inside the data value rather than from the top level. If data is
     * missing, getData returns "", parsing "" throws, and the catch turns that into false.
     * Example: {"data":{"complete":true}} gives true and {"success":true} gives false.
     */
    public static boolean isComplete(String result) {
        try {
            // getData hands back data as text, so it has to be parsed again here; the data value
            // must therefore be an object written as JSON text.
            JSONObject jsonObject = new JSONObject(getData(result));
            String json_name = "complete";
            if (jsonObject.has(json_name)) {
                return jsonObject.getBoolean(json_name);
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Gives the "nimToken" string from the data object, or "" when the key is absent, data is
     * missing or either parse fails. It follows the same two-step parse as isComplete.
     */
    public static  String nimToken(String result) {
        try {
            JSONObject jsonObject = new JSONObject(getData(result));
            String json_name = "nimToken";
            if (jsonObject.has(json_name)) {
                return jsonObject.getString(json_name);
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the top-level integer "code". The fallback is 0, so a reply with no code, a reply that
     * does not parse and a reply whose code really is 0 all give the same result.
     */
    public static int getCode(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "code";
            if (jsonObject.has(json_name)) {
                return jsonObject.getInt(json_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Gives the data value read as a string, which is the input that isComplete, nimToken,
     * getQcToken, getImagUrl, getImagUri and getVersionInfo parse again. Gives "" when the key is
     * absent or the text does not parse, and those callers then fall back to their own defaults.
     */
    public static String getData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "data";
            if (jsonObject.has(json_name)) {
                return jsonObject.getString(json_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the top-level "msg" text, or "" when it is absent or the reply does not parse.
     */
    public static String getMsg(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "msg";
            if (jsonObject.has(json_name)) {
                return jsonObject.getString(json_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike most readers here, this one does no has() check. A missing data object, or a data
     * object without uuid, throws inside getJSONObject or getString, and the catch leaves uuid as
     * "". Here data must be a real JSON object, not text.
     */
    public static String getUuid(String result) {
        String uuid = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            uuid = jsonObject.getJSONObject("data").getString("uuid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * Works the same way as getUuid but for "phone": data must be an object, and "" comes back on
     * any missing key or parse failure.
     */
    public static String getPhone(String result) {
        String phone = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            phone = jsonObject.getJSONObject("data").getString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phone;
    }

    /**
     * Reads "qcToken" from the data object through the same getData-then-parse path as nimToken,
     * with "" as the fallback for every failure.
     */
    public static  String getQcToken(String result) {
        try {
            JSONObject jsonObject = new JSONObject(getData(result));
            String json_name = "qcToken";
            if (jsonObject.has(json_name)) {
                return jsonObject.getString(json_name);
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads "imageUrl" from the data object. Absent key, missing data and parse failure all give
     * "".
     */
    public static String getImagUrl(String result) {
        try {
            JSONObject jsonObject = new JSONObject(getData(result));
            String json_name = "imageUrl";
            if (jsonObject.has(json_name)) {
                return jsonObject.getString(json_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads "imageUri" from the data object and uses the same fallbacks as getImagUrl; only the
     * key differs.
     */
    public static String getImagUri(String result) {
        try {
            JSONObject jsonObject = new JSONObject(getData(result));
            String json_name = "imageUri";
            if (jsonObject.has(json_name)) {
                return jsonObject.getString(json_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fills a fresh VersionInfo from the data object. Each of the three fields is set only when
     * its key is present, so a missing field keeps whatever VersionInfo starts with.
     */
    public static VersionInfo getVersionInfo(String result) {
        VersionInfo versionInfo=new VersionInfo();
        try {
            JSONObject jsonObject = new JSONObject(getData(result));

            String json_name1="androidNeedForceUpdate";
            String json_name2="androidDownloadUrl";
            String json_name3="androidLatestVersionCode";
            if (jsonObject.has(json_name1)) {
                versionInfo.setAndroidNeedForceUpdate(jsonObject.getBoolean(json_name1));
            }
            if (jsonObject.has(json_name2)) {
                versionInfo.setAndroidDownloadUrl(jsonObject.getString(json_name2));
            }
            if (jsonObject.has(json_name3)) {
                versionInfo.setAndroidLatestVersionCode(jsonObject.getInt(json_name3));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A VersionInfo is returned even when parsing fails, so callers always get an object and
        // never null. A failure partway through keeps the fields set before it.
        return versionInfo;
    }

    /**
     * Here data itself is expected to be a boolean. The reply {"data":true} gives true, and a
     * missing key or unparsable text gives false.
     */
    public static boolean getHasClass(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "data";
            if (jsonObject.has(json_name)) {
                return jsonObject.getBoolean(json_name);
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one HomeWorkInfo per element of data.dataList, in array order. If data or dataList is
     * absent the list comes back empty.
     */
    public static ArrayList<HomeWorkInfo> getHomeWorkInfo(String result) {
        ArrayList<HomeWorkInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "data";
            if (jsonObject.has(json_name)) {
                json_name = "dataList";
                // From here on jsonObject refers to the inner data object, so the dataList lookup
                // below is made against data and not against the envelope.
                jsonObject = jsonObject.getJSONObject("data");
                if (jsonObject.has(json_name)) {
                    JSONArray array = jsonObject.getJSONArray(json_name);
                    for (int i = 0; i < array.length(); i++) {
                        HomeWorkInfo workInfo = new HomeWorkInfo();
                        // The cast requires each dataList element to be an object. A
                        // ClassCastException is not a JSONException, so the handler below does not
                        // catch it and it reaches the caller.
                        JSONObject object = (JSONObject) array.get(i);
                        // json_name is reused here for a per-item key. The dataList array was
                        // already fetched above, so changing the name does not affect the loop.
                        json_name = "homeWorkId";
                        String json_name2 = "workName";
                        String json_name3 = "want";
                        String json_name4 = "totalHuman";
                        String json_name5 = "submitHuman";
                        String json_name6 = "classGroup";
                        String json_name7 = "indate";
                        String json_name8 = "questionCount";
                        if (object.has(json_name)) {
                            workInfo.setHomeWorkId(object.getLong(json_name));
                        }
                        if (object.has(json_name2)) {
                            workInfo.setWorkName(object.getString(json_name2));
                        }
                        if (object.has(json_name3)) {
                            workInfo.setWant(object.getString(json_name3));
                        }
                        if (object.has(json_name4)) {
                            workInfo.setTotalHuman(object.getInt(json_name4));
                        }
                        if (object.has(json_name5)) {
                            workInfo.setSubmitHuman(object.getInt(json_name5));
                        }
                        if (object.has(json_name6)) {
                            workInfo.setClassGroup(object.getString(json_name6));
                        }
                        if (object.has(json_name7)) {
                            workInfo.setIndate(object.getLong(json_name7));
                        }
                        if (object.has(json_name8)) {
                            workInfo.setQuestionCount(object.getInt(json_name8));
                        }
                        // An item is added only after all its fields are read, so an item whose
                        // field fails to convert is left out altogether.
                        list.add(workInfo);
                    }
                }
            }
        } catch (JSONException e) {
            // Items added before a failure stay in the list, so on bad input the caller gets a
            // shorter list rather than an empty one.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fills one HomeWorkResult from the data object, twelve optional keys copied one to one.
     * homeWorkId and indate are read as longs and the counters as ints.
     */
    public static HomeWorkResult getHomeWorkResult(String result) {
        HomeWorkResult resultInfo = new HomeWorkResult();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "data";
            if (jsonObject.has(json_name)) {
                jsonObject = jsonObject.getJSONObject(json_name);

                String json_name1 = "homeWorkId";
                String json_name2 = "workName";
                String json_name3 = "want";
                String json_name4 = "knowledge";
                String json_name5 = "totalHuman";
                String json_name6 = "submitHuman";
                String json_name7 = "classGroup";
                String json_name8 = "totalRigthCount";
                String json_name9 = "totalErrorCount";
                String json_name10 = "totalLength";
                String json_name11 = "questionCount";
                String json_name12 = "indate";
                // Each field is guarded by has(), so only a value of the wrong type can abort the
                // copy. In that case the fields already set stay in resultInfo.
                if (jsonObject.has(json_name1)) {
                    resultInfo.setHomeWorkId(jsonObject.getLong(json_name1));
                }
                if (jsonObject.has(json_name2)) {
                    resultInfo.setWorkName(jsonObject.getString(json_name2));
                }
                if (jsonObject.has(json_name3)) {
                    resultInfo.setWant(jsonObject.getString(json_name3));
                }
                if (jsonObject.has(json_name4)) {
                    resultInfo.setKnowledge(jsonObject.getString(json_name4));
                }
                if (jsonObject.has(json_name5)) {
                    resultInfo.setTotalHuman(jsonObject.getInt(json_name5));
                }
                if (jsonObject.has(json_name6)) {
                    resultInfo.setSubmitHuman(jsonObject.getInt(json_name6));
                }
                if (jsonObject.has(json_name7)) {
                    resultInfo.setClassGroup(jsonObject.getString(json_name7));
                }
                if (jsonObject.has(json_name8)) {
                    resultInfo.setTotalRigthCount(jsonObject.getInt(json_name8));
                }
                if (jsonObject.has(json_name9)) {
                    resultInfo.setTotalErrorCount(jsonObject.getInt(json_name9));
                }
                if (jsonObject.has(json_name10)) {
                    resultInfo.setTotalLength(jsonObject.getInt(json_name10));
                }
                if (jsonObject.has(json_name11)) {
                    resultInfo.setQuestionCount(jsonObject.getInt(json_name11));
                }
                if (jsonObject.has(json_name12)) {
                    resultInfo.setIndate(jsonObject.getLong(json_name12));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is returned even when data is missing, in which case every field keeps its
        // initial value.
        return resultInfo;
    }

    /**
     * Here data must be a JSON array of rank entries, not an object. Each entry becomes a
     * HomeworkRankItemInfo, in array order.
     */
    public static ArrayList<HomeworkRankItemInfo> getHomeworkRankList(String result) {
        ArrayList<HomeworkRankItemInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "data";
            if (jsonObject.has(json_name)) {
                JSONArray array = jsonObject.getJSONArray(json_name);
                for (int i = 0; i < array.length(); i++) {
                    // Array elements are cast to JSONObject, so they must be objects for the same
                    // reason as in getHomeWorkInfo.
                    JSONObject object = (JSONObject) array.get(i);
                    HomeworkRankItemInfo rankItemInfo = new HomeworkRankItemInfo();

                    String json_name1 = "userUuid";
                    String json_name2 = "headPath";
                    String json_name3 = "realName";
                    String json_name4 = "ranking";
                    String json_name5 = "length";
                    String json_name6 = "wrongCount";
                    String json_name7 = "totalCount";
                    String json_name8 = "rightCount";
                    String json_name9 = "stulogId";
                    String json_name10 = "homeworkId";
                    if (object.has(json_name1)) {
                        rankItemInfo.setUserUuid(object.getString(json_name1));
                    }
                    if (object.has(json_name2)) {
                        rankItemInfo.setHeadPath(object.getString(json_name2));
                    }
                    if (object.has(json_name3)) {
                        rankItemInfo.setRealName(object.getString(json_name3));
                    }
                    if (object.has(json_name4)) {
                        rankItemInfo.setRanking(object.getInt(json_name4));
                    }
                    if (object.has(json_name5)) {
                        rankItemInfo.setLength(object.getInt(json_name5));
                    }
                    if (object.has(json_name6)) {
                        rankItemInfo.setWrongCount(object.getInt(json_name6));
                    }
                    if (object.has(json_name7)) {
                        rankItemInfo.setTotalCount(object.getInt(json_name7));
                    }
                    if (object.has(json_name8)) {
                        rankItemInfo.setRightCount(object.getInt(json_name8));
                    }
                    // stulogId and homeworkId are read as longs. Rank, length and the three counts
                    // are read as ints.
                    if (object.has(json_name9)) {
                        rankItemInfo.setStulogId(object.getLong(json_name9));
                    }
                    if (object.has(json_name10)) {
                        rankItemInfo.setHomeworkId(object.getLong(json_name10));
                    }
                    // The entry is appended after all its fields are read. A failure on one entry
                    // ends the loop and keeps only the earlier entries.
                    list.add(rankItemInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Uses the same logic as getSuccess: the top-level "success" flag, or false when it is absent
     * or the text does not parse.
     */
    public static boolean getDeleteResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "success";
            if (jsonObject.has(json_name)) {
                return jsonObject.getBoolean(json_name);
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a student's view of one homework from the data object. It holds an optional
     * homeWorkBack summary and an optional questionResultList, where each question carries its
     * answer options, the correct ones among them, the student's submitted answer and the
     * select-content entries.
     */
    public static HomeWorkDetailForStudentInfo getHomeWorkDetailForStudentInfo(String result) {
        HomeWorkDetailForStudentInfo resultInfo = new HomeWorkDetailForStudentInfo();
        try {
            JSONObject object = new JSONObject(result);
            String json_name = "data";
            if (object.has(json_name)) {
                JSONObject jsonObject = object.getJSONObject(json_name);
                String json_homeworkback = "homeWorkBack";
                // backInfo is attached only when homeWorkBack is present. Otherwise resultInfo
                // keeps its own initial value for that field.
                HomeworkBackInfo backInfo = new HomeworkBackInfo();
                if (jsonObject.has(json_homeworkback)) {
                    JSONObject homeworkback = jsonObject.getJSONObject(json_homeworkback);
                    String json_name1 = "homeworkName";
                    String json_name2 = "homeworkId";
                    String json_name3 = "indate";
                    String json_name4 = "length";
                    String json_name5 = "rightCount";
                    String json_name6 = "errorCount";
                    String json_name7 = "sort";
                    if (homeworkback.has(json_name1)) {
                        backInfo.setHomeworkName(homeworkback.getString(json_name1));
                    }
                    if (homeworkback.has(json_name2)) {
                        backInfo.setHomeworkId(homeworkback.getLong(json_name2));
                    }
                    if (homeworkback.has(json_name3)) {
                        backInfo.setIndate(homeworkback.getLong(json_name3));
                    }
                    if (homeworkback.has(json_name4)) {
                        backInfo.setLength(homeworkback.getInt(json_name4));
                    }
                    if (homeworkback.has(json_name5)) {
                        backInfo.setRightCount(homeworkback.getInt(json_name5));
                    }
                    if (homeworkback.has(json_name6)) {
                        backInfo.setErrorCount(homeworkback.getInt(json_name6));
                    }
                    if (homeworkback.has(json_name7)) {
                        backInfo.setSort(homeworkback.getInt(json_name7));
                    }
                    resultInfo.setHomeworkBackInfo(backInfo);
                }
                // resultlist is created only when questionResultList exists, and it is handed to
                // resultInfo only after every question has been read.
                ArrayList<QuestionInfo> resultlist;
                if (jsonObject.has("questionResultList")) {
                    JSONArray resultarray = jsonObject.getJSONArray("questionResultList");
                    resultlist = new ArrayList<>();
                    for (int i = 0; i < resultarray.length(); i++) {
                        // Each question entry is cast to JSONObject and must be an object.
                        JSONObject resultob = (JSONObject) resultarray.get(i);
                        ArrayList<AnswerInfo> answerInfoArrayList;
                        AnswerInfo submitAnswerInfo;
                        JSONObject submitAnswerObject;
                        JSONObject answerObject;
                        String json_name8;
                        String json_content;
                        String json_name9;
                        String json_name10;
                        String json_name11;
                        QuestionInfo info = new QuestionInfo();
                        // json_key is reused for questionID, typeID and accuracy in turn, and each
                        // read is guarded by its own has() check.
                        String json_key = "questionID";
                        if (resultob.has(json_key)) {
                            info.setQuestionID(resultob.getLong(json_key));
                        }
                        json_key = "typeID";
                        if (resultob.has(json_key)) {
                            info.setTypeID(resultob.getInt(json_key));
                        }
                        json_key = "accuracy";
                        if (resultob.has(json_key)) {
                            info.setAccuracy(resultob.getInt(json_key));
                        }
                        String json_answers = "answers";
                        ArrayList<AnswerInfo> rightAnswerInfoArrayList;
                        String json_answerarray;
                        JSONArray array;
                        String json_answer;
                        // answers is read as an array of objects. Each one becomes an AnswerInfo
                        // that goes into the full list, and also into the right-answer list when
                        // it is marked correct.
                        if (resultob.has(json_answers)) {
                            answerInfoArrayList = new ArrayList<>();
                            rightAnswerInfoArrayList = new ArrayList<>();
                            json_answerarray = "answers";
                            array = resultob.getJSONArray(json_answerarray);
                            for (int j = 0; j < array.length(); j++) {
                                json_answer = "answerID";
                                AnswerInfo ansinfo = new AnswerInfo();
                                answerObject = array.getJSONObject(j);
                                if (answerObject.has(json_answer)) {
                                    ansinfo.setAnswerID(answerObject.getLong(json_answer));
                                }
                                json_answer = "content";
                                if (answerObject.has(json_answer)) {
                                    ansinfo.setContent(answerObject.getString(json_answer));
                                }
                                json_answer = "sign";
                                if (answerObject.has(json_answer)) {
                                    ansinfo.setSign(answerObject.getString(json_answer));
                                }
                                json_answer = "isright";
                                if (answerObject.has(json_answer)) {
                                    ansinfo.setIsright(answerObject.getInt(json_answer));
                                }
                                answerInfoArrayList.add(ansinfo);
                                // An isright value of 2 marks a correct option. Example: options
                                // with isright 1, 2, 1, 2 give four answers and two right answers.
                                if (ansinfo.getIsright() == 2) {
                                    rightAnswerInfoArrayList.add(ansinfo);
                                }
                                // Both setters run inside the loop and get the same two list
                                // objects each time. An empty answers array therefore never calls
                                // them, and the question keeps its initial answers and right
                                // answers.
                                info.setAnswers(answerInfoArrayList);
                                info.setRightAnsers(rightAnswerInfoArrayList);
                            }
                        }
                        // The question text is read from "content" at the question level, which is
                        // separate from the content of each answer option.
                        String json_userSetAnsw = "content";
                        if (resultob.has(json_userSetAnsw)) {
                            info.setContent(resultob.getString(json_userSetAnsw));
                        }

                        // The key is read as userSubmietAnswer, spelled exactly this way. When
                        // present, it becomes a separate AnswerInfo for the student's choice.
                        json_userSetAnsw = "userSubmietAnswer";
                        if (resultob.has(json_userSetAnsw)) {
                            submitAnswerInfo = new AnswerInfo();
                            submitAnswerObject = resultob.getJSONObject(json_userSetAnsw);

                            json_name10 = "answerID";
                            json_name9 = "content";
                            json_name8 = "sign";
                            String json_name12 = "isright";
                            if (submitAnswerObject.has(json_name10)) {
                                Object answ = submitAnswerObject.get(json_name10);
                                // An empty-string answerID is stored as 0 instead of going through
                                // getLong. Example: "answerID":"" gives 0, and "answerID":17 gives
                                // 17.
                                long answId = (answ != null && !answ.equals("")) ? submitAnswerObject.getLong(json_name10) : 0;
                                submitAnswerInfo.setAnswerID(answId);
                            }

                            if (submitAnswerObject.has(json_name9)) {
                                submitAnswerInfo.setContent(submitAnswerObject.getString(json_name9));
                            }
                            if (submitAnswerObject.has(json_name8)) {
                                submitAnswerInfo.setSign(submitAnswerObject.getString(json_name8));
                            }

                            if (submitAnswerObject.has(json_name12)) {
                                submitAnswerInfo.setIsright(submitAnswerObject.getInt(json_name12));
                            }
                            info.setUserSubmietAnswer(submitAnswerInfo);
                        }

                        // Select-content entries keep answerID as a string, unlike AnswerInfo,
                        // which reads answerID as a long.
                        json_userSetAnsw = "selectContentList";
                        if (resultob.has(json_userSetAnsw)) {
                            ArrayList<SelectContent> contentList = new ArrayList<>();
                            JSONArray array1 = resultob.getJSONArray(json_userSetAnsw);
                            for (int h = 0; h < array1.length(); h++) {
                                JSONObject object1 = array1.getJSONObject(h);
                                SelectContent selectContent = new SelectContent();

                                json_name11 = "answerID";
                                json_content = "answerContentHtml";
                                json_name9 = "answerContent";

                                if (object1.has(json_name11)) {
                                    selectContent.setAnswerID(object1.getString(json_name11));
                                }
                                if (object1.has(json_content)) {
                                    selectContent.setAnswerContentHtml(object1.getString(json_content));
                                }
                                if (object1.has(json_name9)) {
                                    selectContent.setAnswerContent(object1.getString(json_name9));
                                }
                                contentList.add(selectContent);
                            }
                            info.setSelectContentList(contentList);
                        }

                        // The question is appended only after every part of it has been read. A
                        // failure inside one question ends parsing and leaves out both that
                        // question and questionResultList.
                        resultlist.add(info);
                    }
                    resultInfo.setQuestionResultList(resultlist);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // resultInfo is always returned. On failure it holds only what was set before the
        // exception.
        return resultInfo;
    }

    /**
     * Here data must be an array. Each element describes one question of a homework with
     * class-wide statistics: an optional nested question, counts and display texts for right,
     * wrong and missing submissions, and the correct select contents.
     */
    public static ArrayList<HomeWorkDetailInfo> getHomeWorkDetailInfo(String result) {
        ArrayList<HomeWorkDetailInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_data = "data";
            if (jsonObject.has(json_data)) {
                JSONArray array = jsonObject.getJSONArray(json_data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    HomeWorkDetailInfo info = new HomeWorkDetailInfo();

                    String json_question = "question";
                    // The nested question object is read like the questions in the other methods,
                    // but without subjectId, hardId or a submitted answer.
                    if (object.has(json_question)) {
                        JSONObject object1 = object.getJSONObject(json_question);
                        QuestionInfo questionInfo = new QuestionInfo();
                        String json_questionid = "questionID";
                        String json_content = "content";
                        String json_typeid = "typeID";
                        String json_accuracy = "accuracy";
                        String json_answers;
                        if (object1.has(json_questionid)) {
                            questionInfo.setQuestionID(object1.getLong(json_questionid));
                        }
                        if (object1.has(json_content)) {
                            questionInfo.setContent(object1.getString(json_content));
                        }
                        if (object1.has(json_typeid)) {
                            questionInfo.setTypeID(object1.getInt(json_typeid));
                        }
                        if (object1.has(json_accuracy)) {
                            questionInfo.setAccuracy(object1.getInt(json_accuracy));
                        }


                        json_answers = "answers";
                        if (object1.has(json_answers)) {
                            ArrayList<AnswerInfo> answerInfoArrayList = new ArrayList<>();
                            ArrayList<AnswerInfo> rightAnswerInfoArrayList = new ArrayList<>();
                            JSONArray answerArray = object1.getJSONArray(json_answers);
                            for (int j = 0; j < answerArray.length(); j++) {
                                AnswerInfo answerInfo = new AnswerInfo();
                                JSONObject answerObject = answerArray.getJSONObject(j);

                                String json_answerid = "answerID";
                                String json_anscontent = "content";
                                String json_sign = "sign";
                                String json_isright = "isright";

                                if (answerObject.has(json_answerid)) {
                                    answerInfo.setAnswerID(answerObject.getLong(json_answerid));
                                }
                                if (answerObject.has(json_anscontent)) {
                                    answerInfo.setContent(answerObject.getString(json_anscontent));
                                }
                                if (answerObject.has(json_sign)) {
                                    answerInfo.setSign(answerObject.getString(json_sign));
                                }
                                if (answerObject.has(json_isright)) {
                                    answerInfo.setIsright(answerObject.getInt(json_isright));
                                }
                                // Options with isright 2 go into the right-answer list before
                                // being added to the full list, so both lists keep the original
                                // option order.
                                if (answerInfo.getIsright() == 2) {
                                    rightAnswerInfoArrayList.add(answerInfo);
                                }
                                answerInfoArrayList.add(answerInfo);
                            }
                            // The setters run after the loop here, so an empty answers array gives
                            // two empty lists rather than leaving the fields unset.
                            questionInfo.setAnswers(answerInfoArrayList);
                            questionInfo.setRightAnsers(rightAnswerInfoArrayList);

                        }
                        info.setQuestion(questionInfo);
                    }

                    // Counts are read as ints and the matching texts as strings. The pairs are
                    // independent, so a count can be present without its text and the other way
                    // round.
                    String json_totalHuman = "totalHuman";
                    String json_rightHuman = "rightHuman";
                    String json_errorHuman = "errorHuman";
                    String json_nosubmitHuman = "nosubmitHuman";
                    String json_rightHumanText = "rightHumanText";
                    String json_errorHumanText = "errorHumanText";
                    String json_nosubmitHumanText = "nosubmitHumanText";

                    if (object.has(json_totalHuman)) {
                        info.setTotalHuman(object.getInt(json_totalHuman));
                    }
                    if (object.has(json_rightHuman)) {
                        info.setRightHuman(object.getInt(json_rightHuman));
                    }
                    if (object.has(json_errorHuman)) {
                        info.setErrorHuman(object.getInt(json_errorHuman));
                    }
                    if (object.has(json_nosubmitHuman)) {
                        info.setNosubmitHuman(object.getInt(json_nosubmitHuman));
                    }
                    if (object.has(json_rightHumanText)) {
                        info.setRightHumanText(object.getString(json_rightHumanText));
                    }
                    if (object.has(json_errorHumanText)) {
                        info.setErrorHumanText(object.getString(json_errorHumanText));
                    }
                    if (object.has(json_nosubmitHumanText)) {
                        info.setNosubmitHumanText(object.getString(json_nosubmitHumanText));
                    }

                    // rightSelectContentList entries are read with the same three keys as
                    // selectContentList in the student detail, and answerID stays a string.
                    String json_rightSelectContentList = "rightSelectContentList";
                    if (object.has(json_rightSelectContentList)) {
                        ArrayList<SelectContent> selectContents = new ArrayList<>();
                        JSONArray array1 = object.getJSONArray(json_rightSelectContentList);
                        for (int j = 0; j < array1.length(); j++) {
                            SelectContent selectContent = new SelectContent();
                            JSONObject object1 = array1.getJSONObject(j);

                            String json_answerId = "answerID";
                            String json_html = "answerContentHtml";
                            String json_content = "answerContent";
                            if (object1.has(json_answerId)) {
                                selectContent.setAnswerID(object1.getString(json_answerId));
                            }
                            if (object1.has(json_html)) {
                                selectContent.setAnswerContentHtml(object1.getString(json_html));
                            }
                            if (object1.has(json_content)) {
                                selectContent.setAnswerContent(object1.getString(json_content));
                            }
                            selectContents.add(selectContent);
                        }
                        info.setRightSelectContentList(selectContents);
                    }
                    // Each element is appended only when fully read. A failure keeps the earlier
                    // elements and drops the rest.
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Gives the top-level data array, or a new empty JSONArray when data is absent or the text
     * does not parse. The result can be passed to getSubjects.
     */
    public static JSONArray getDataArray(String result) {
        JSONArray jsonArray=new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "data";
            if (jsonObject.has(json_name)) {
                jsonArray= jsonObject.getJSONArray(json_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Turns each element of an already parsed array into a MathsSubject in array order. Since
     * there is no text to parse here, only a missing or wrongly typed element value can throw.
     */
    public static ArrayList<MathsSubject> getSubjects(JSONArray array) {
        ArrayList<MathsSubject> subjects = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                MathsSubject subject = new MathsSubject();

                String json_subjectId = "subjectId";
                String json_subjectName = "subjectName";
                String json_parentId = "parentId";
                String json_subNodeList = "subNodeList";
                String json_parentAll = "parentAll";
                String json_questionCount = "questionCount";
                String json_lastSelectCount = "lastSelectCount";

                if (object.has(json_subjectId)) {
                    subject.setSubjectId(object.getLong(json_subjectId));
                }
                if (object.has(json_subjectName)) {
                    subject.setSubjectName(object.getString(json_subjectName));
                }
                if (object.has(json_parentId)) {
                    subject.setParentId(object.getLong(json_parentId));
                }
                if (object.has(json_subNodeList)) {
                    // subNodeList is kept as the raw JSONArray and is not turned into MathsSubject
                    // objects here.
                    subject.setSubNodeList(object.getJSONArray(json_subNodeList));
                }
                if (object.has(json_parentAll)) {
                    subject.setParentAll(object.getString(json_parentAll));
                }
                if (object.has(json_questionCount)) {
                    subject.setQuestionCount(object.getInt(json_questionCount));
                }
                if (object.has(json_lastSelectCount)) {
                    subject.setLastSelectCount(object.getInt(json_lastSelectCount));
                }

                // Prepares a status list with one 0 per question. Example: questionCount 3 gives
                // [0, 0, 0], and 0 gives an empty list. A negative count leaves the status list
                // unset.
                if (subject.getQuestionCount() >= 0) {
                    ArrayList<Integer> statusList = new ArrayList<>();
                    for (int j = 0; j < subject.getQuestionCount(); j++) {
                        statusList.add(0);
                    }
                    subject.setStatusList(statusList);
                }

                // selectQuestionIds is reset to "" for every subject, whatever the reply contains.
                subject.setSelectQuestionIds("");
                subjects.add(subject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subjects;
    }

    /**
     * Reads a single question from the data object. It includes subjectId and hardId, the answer
     * options with the right ones split out, the question text and the student's submitted answer.
     */
    public static QuestionInfo getQuestion(String result) {
        QuestionInfo info = new QuestionInfo();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "data";
            if (jsonObject.has(json_name)) {
                JSONObject object = jsonObject.getJSONObject(json_name);

                String json_questionID = "questionID";
                String json_typeID = "typeID";
                String json_accuracy = "accuracy";
                String json_answers = "answers";
                String json_content = "content";
                if (object.has(json_questionID)) {
                    info.setQuestionID(object.getLong(json_questionID));
                }
                if (object.has(json_typeID)) {
                    info.setTypeID(object.getInt(json_typeID));
                }
                if (object.has(json_accuracy)) {
                    info.setAccuracy(object.getInt(json_accuracy));
                }

                // subjectId is read as a long and hardId as an int. Both are optional.
                String json_name1 = "subjectId";
                String json_name2 = "hardId";

                if (object.has(json_name1)) {
                    info.setSubjectId(object.getLong(json_name1));
                }

                if (object.has(json_name2)) {
                    info.setHardId(object.getInt(json_name2));
                }

                if (object.has(json_answers)) {
                    ArrayList<AnswerInfo> answerInfoArrayList = new ArrayList<>();
                    ArrayList<AnswerInfo> rightAnswerInfoArrayList = new ArrayList<>();
                    JSONArray array = object.getJSONArray(json_answers);
                    for (int i = 0; i < array.length(); i++) {
                        AnswerInfo answerInfo = new AnswerInfo();
                        JSONObject answerObject = array.getJSONObject(i);
                        String json_answerid = "answerID";
                        String json_anscontent = "content";
                        String json_sign = "sign";
                        String json_isright = "isright";
                        if (answerObject.has(json_answerid)) {
                            answerInfo.setAnswerID(answerObject.getLong(json_answerid));
                        }
                        if (answerObject.has(json_anscontent)) {
                            answerInfo.setContent(answerObject.getString(json_anscontent));
                        }
                        if (answerObject.has(json_sign)) {
                            answerInfo.setSign(answerObject.getString(json_sign));
                        }
                        if (answerObject.has(json_isright)) {
                            answerInfo.setIsright(answerObject.getInt(json_isright));
                        }
                        answerInfoArrayList.add(answerInfo);
                        if (answerInfo.getIsright() == 2) {
                            rightAnswerInfoArrayList.add(answerInfo);
                        }
                        // As in getHomeWorkDetailForStudentInfo, the setters sit inside the loop,
                        // so an empty answers array leaves both fields at their initial values.
                        info.setAnswers(answerInfoArrayList);
                        info.setRightAnsers(rightAnswerInfoArrayList);
                    }
                }
                if (object.has(json_content)) {
                    info.setContent(object.getString(json_content));
                }

                // userSubmietAnswer is read into its own AnswerInfo. Each of its four fields is
                // optional.
                String json_userSetAnsw = "userSubmietAnswer";
                if (object.has(json_userSetAnsw)) {
                    JSONObject submitAnswerObject = object.getJSONObject(json_userSetAnsw);
                    AnswerInfo submitAnswerInfo = new AnswerInfo();
                    String json_name3 = "answerID";
                    String json_name4 = "content";
                    String json_name5 = "sign";
                    String json_name6 = "isright";
                    if (submitAnswerObject.has(json_name3)) {
                        // answerID goes straight to getLong here, without the empty-string check
                        // used in getHomeWorkDetailForStudentInfo. A value that does not convert
                        // ends parsing, and the question is returned as filled so far.
                        submitAnswerInfo.setAnswerID(submitAnswerObject.getLong(json_name3));
                    }
                    if (submitAnswerObject.has(json_name4)) {
                        submitAnswerInfo.setContent(submitAnswerObject.getString(json_name4));
                    }
                    if (submitAnswerObject.has(json_name5)) {
                        submitAnswerInfo.setSign(submitAnswerObject.getString(json_name5));
                    }
                    if (submitAnswerObject.has(json_name6)) {
                        submitAnswerInfo.setIsright(submitAnswerObject.getInt(json_name6));
                    }
                    info.setUserSubmietAnswer(submitAnswerInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A QuestionInfo is always returned. If data is missing, none of its fields are set.
        return info;
    }

    /**
     * Groups questions by subject. Each element carries a subject name, id, parentAll text and a
     * questionList, and every question includes its options, its submitted answer and its correct
     * select contents.
     */
    public static ArrayList<HomeWorkQuestionListInfo> getQuestionList(String result) {
        ArrayList<HomeWorkQuestionListInfo> list = new ArrayList<>();
        try {
            // The input must be bare array text, not a response envelope. Object text makes the
            // JSONArray constructor throw, and the result is an empty list.
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                HomeWorkQuestionListInfo info = new HomeWorkQuestionListInfo();
                JSONObject object1 = array.getJSONObject(i);

                String json_name1 = "subjectName";
                String json_name2 = "subjectId";
                String json_name3 = "parentAll";
                String json_name4 = "questionList";
                if (object1.has(json_name1)) {
                    info.setSubjectName(object1.getString(json_name1));
                }
                if (object1.has(json_name2)) {
                    info.setSubjectId(object1.getLong(json_name2));
                }
                if (object1.has(json_name3)) {
                    info.setParentAll(object1.getString(json_name3));
                }
                if (object1.has(json_name4)) {
                    ArrayList<QuestionInfo> questionInfos = new ArrayList<>();
                    JSONArray arrays = object1.getJSONArray(json_name4);
                    for (int j = 0; j < arrays.length(); j++) {
                        QuestionInfo questionInfo = new QuestionInfo();
                        JSONObject object = arrays.getJSONObject(j);

                        String json_questionID = "questionID";
                        String json_typeID = "typeID";
                        String json_accuracy = "accuracy";
                        String json_answers = "answers";
                        String json_content = "content";

                        if (object.has(json_questionID)) {
                            questionInfo.setQuestionID(object.getLong(json_questionID));
                        }
                        if (object.has(json_typeID)) {
                            questionInfo.setTypeID(object.getInt(json_typeID));
                        }
                        if (object.has(json_accuracy)) {
                            questionInfo.setAccuracy(object.getInt(json_accuracy));
                        }

                        String json_subjectId = "subjectId";
                        String json_hardId = "hardId";

                        if (object.has(json_subjectId)) {
                            questionInfo.setSubjectId(object.getLong(json_subjectId));
                        }

                        if (object.has(json_hardId)) {
                            questionInfo.setHardId(object.getInt(json_hardId));
                        }

                        // Here the setters run after the loop, so an empty answers array gives
                        // empty lists. Correct options are those with isright 2.
                        if (object.has(json_answers)) {
                            ArrayList<AnswerInfo> answerInfoArrayList = new ArrayList<>();
                            ArrayList<AnswerInfo> rightAnswerInfoArrayList = new ArrayList<>();
                            JSONArray array1 = object.getJSONArray(json_answers);

                            for (int k = 0; k < array1.length(); k++) {
                                AnswerInfo answerInfo = new AnswerInfo();
                                JSONObject answerObject = array1.getJSONObject(k);
                                String json_answerid = "answerID";
                                String json_anscontent = "content";
                                String json_sign = "sign";
                                String json_isright = "isright";
                                if (answerObject.has(json_answerid)) {
                                    answerInfo.setAnswerID(answerObject.getLong(json_answerid));
                                }
                                if (answerObject.has(json_anscontent)) {
                                    answerInfo.setContent(answerObject.getString(json_anscontent));
                                }
                                if (answerObject.has(json_sign)) {
                                    answerInfo.setSign(answerObject.getString(json_sign));
                                }
                                if (answerObject.has(json_isright)) {
                                    answerInfo.setIsright(answerObject.getInt(json_isright));
                                }
                                answerInfoArrayList.add(answerInfo);
                                if (answerInfo.getIsright() == 2) {
                                    rightAnswerInfoArrayList.add(answerInfo);
                                }
                            }
                            questionInfo.setAnswers(answerInfoArrayList);
                            questionInfo.setRightAnsers(rightAnswerInfoArrayList);

                        }
                        if (object.has(json_content)) {
                            questionInfo.setContent(object.getString(json_content));
                        }

                        String json_userSetAnsw = "userSubmietAnswer";
                        if (object.has(json_userSetAnsw)) {
                            JSONObject submitAnswerObject = object.getJSONObject(json_userSetAnsw);
                            AnswerInfo submitAnswerInfo = new AnswerInfo();
                            String json_name5 = "answerID";
                            String json_name6 = "content";
                            String json_name7 = "sign";
                            String json_name8 = "isright";
                            if (submitAnswerObject.has(json_name5)) {
                                submitAnswerInfo.setAnswerID(submitAnswerObject.getLong(json_name5));
                            }
                            if (submitAnswerObject.has(json_name6)) {
                                submitAnswerInfo.setContent(submitAnswerObject.getString(json_name6));
                            }
                            if (submitAnswerObject.has(json_name7)) {
                                submitAnswerInfo.setSign(submitAnswerObject.getString(json_name7));
                            }
                            if (submitAnswerObject.has(json_name8)) {
                                submitAnswerInfo.setIsright(submitAnswerObject.getInt(json_name8));
                            }
                            questionInfo.setUserSubmietAnswer(submitAnswerInfo);
                        }
                        // Entries under rightSelectContentList are stored through
                        // setSelectContentList. That is the same setter
                        // getHomeWorkDetailForStudentInfo fills from its selectContentList key.
                        String json_rightSelectContentList = "rightSelectContentList";
                        if (object.has(json_rightSelectContentList)) {
                            JSONArray array2 = object.getJSONArray(json_rightSelectContentList);
                            ArrayList<SelectContent> courseSelectContents = new ArrayList<>();
                            for (int h = 0; h < array2.length(); h++) {
                                JSONObject object2 = array2.getJSONObject(h);
                                SelectContent selectContent = new SelectContent();

                                String json_name9 = "answerID";
                                String json_name10 = "answerContentHtml";
                                String json_name11 = "answerContent";
                                if (object2.has(json_name9)) {
                                    selectContent.setAnswerID(object2.getString(json_name9));
                                }
                                if (object2.has(json_name10)) {
                                    selectContent.setAnswerContentHtml(object2.getString(json_name10));
                                }
                                if (object2.has(json_name11)) {
                                    selectContent.setAnswerContent(object2.getString(json_name11));
                                }
                                courseSelectContents.add(selectContent);
                            }
                            questionInfo.setSelectContentList(courseSelectContents);
                        }

                        // Questions are appended in array order. A failure inside one question
                        // drops it, drops the rest of this subject and ends the outer loop too.
                        questionInfos.add(questionInfo);
                    }
                    info.setQuestionList(questionInfos);
                }
                // A subject is added even without a questionList key, and in that case its
                // question list is never set.
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads bare array text of questions into a flat list. It includes the question text, type,
     * accuracy, subjectId, hardId and options, but not a submitted answer or select contents.
     */
    public static ArrayList<QuestionInfo> getQuestions(String result) {
        ArrayList<QuestionInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);

            for (int i = 0; i < array.length(); i++) {
                QuestionInfo info = new QuestionInfo();
                JSONObject object = array.getJSONObject(i);
                String json_questionID = "questionID";
                String json_typeID = "typeID";
                String json_accuracy = "accuracy";
                String json_answers = "answers";
                String json_content = "content";

                if (object.has(json_questionID)) {
                    info.setQuestionID(object.getLong(json_questionID));
                }
                if (object.has(json_content)) {
                    info.setContent(object.getString(json_content));
                }
                if (object.has(json_typeID)) {
                    info.setTypeID(object.getInt(json_typeID));
                }
                if (object.has(json_accuracy)) {
                    info.setAccuracy(object.getInt(json_accuracy));
                }

                String json_subjectId = "subjectId";
                String json_hardId = "hardId";

                if (object.has(json_subjectId)) {
                    info.setSubjectId(object.getLong(json_subjectId));
                }

                if (object.has(json_hardId)) {
                    info.setHardId(object.getInt(json_hardId));
                }

                // Options are collected in array order, and those with isright 2 also go into the
                // right list. The lists are set after the loop, so an empty array gives empty
                // lists.
                if (object.has(json_answers)) {
                    ArrayList<AnswerInfo> answerInfoArrayList = new ArrayList<>();
                    ArrayList<AnswerInfo> rightAnswerInfoArrayList = new ArrayList<>();
                    JSONArray ja = object.getJSONArray(json_answers);

                    for (int j = 0; j < ja.length(); j++) {
                        AnswerInfo answerInfo = new AnswerInfo();
                        JSONObject answerObject = ja.getJSONObject(j);
                        String json_answerid = "answerID";
                        String json_anscontent = "content";
                        String json_sign = "sign";
                        String json_isright = "isright";
                        if (answerObject.has(json_answerid)) {
                            answerInfo.setAnswerID(answerObject.getLong(json_answerid));
                        }
                        if (answerObject.has(json_anscontent)) {
                            answerInfo.setContent(answerObject.getString(json_anscontent));
                        }
                        if (answerObject.has(json_sign)) {
                            answerInfo.setSign(answerObject.getString(json_sign));
                        }
                        if (answerObject.has(json_isright)) {
                            answerInfo.setIsright(answerObject.getInt(json_isright));
                        }
                        answerInfoArrayList.add(answerInfo);
                        if (answerInfo.getIsright() == 2) {
                            rightAnswerInfoArrayList.add(answerInfo);
                        }
                    }
                    info.setAnswers(answerInfoArrayList);
                    info.setRightAnsers(rightAnswerInfoArrayList);

                }

                // Each question is appended after its options are read. Questions parsed before a
                // failure are still returned.
                list.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Here data must be an array of class objects. Each one becomes a ClassInfo with eleven
     * optional fields, and the list keeps server order.
     */
    public static ArrayList<ClassInfo> getClassList(String result) {
        ArrayList<ClassInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "data";
            if (jsonObject.has(json_name)) {
                JSONArray array = jsonObject.getJSONArray(json_name);
                for (int i = 0; i < array.length(); i++) {
                    ClassInfo classInfo = new ClassInfo();
                    JSONObject json1 = array.getJSONObject(i);

                    String json_uuid = "uuid";
                    String json_teamId = "teamId";
                    String json_status = "status";
                    String json_createTime = "createTime";
                    String json_updateTime = "updateTime";
                    String json_createUserUuid = "createUserUuid";
                    String json_name1 = "name";
                    String json_headerUrl = "headerUrl";
                    String json_textbookId = "textbookId";
                    String json_gradeId = "gradeId";
                    String json_totalCount = "totalCount";

                    if (json1.has(json_uuid)) {
                        classInfo.setUuid(json1.getString(json_uuid));
                    }
                    // teamId is read as a string, while textbookId and gradeId are read as longs
                    // and the two timestamps as longs.
                    if (json1.has(json_teamId)) {
                        classInfo.setTeamId(json1.getString(json_teamId));
                    }
                    if (json1.has(json_status)) {
                        classInfo.setStatus(json1.getInt(json_status));
                    }
                    if (json1.has(json_createTime)) {
                        classInfo.setCreateTime(json1.getLong(json_createTime));
                    }
                    if (json1.has(json_updateTime)) {
                        classInfo.setUpdateTime(json1.getLong(json_updateTime));
                    }
                    if (json1.has(json_createUserUuid)) {
                        classInfo.setCreateUserUuid(json1.getString(json_createUserUuid));
                    }
                    if (json1.has(json_name1)) {
                        classInfo.setName(json1.getString(json_name1));
                    }
                    if (json1.has(json_headerUrl)) {
                        classInfo.setHeaderUrl(json1.getString(json_headerUrl));
                    }
                    if (json1.has(json_textbookId)) {
                        classInfo.setTextbookId(json1.getLong(json_textbookId));
                    }
                    if (json1.has(json_gradeId)) {
                        classInfo.setGradeId(json1.getLong(json_gradeId));
                    }
                    if (json1.has(json_totalCount)) {
                        classInfo.setTotalCount(json1.getInt(json_totalCount));
                    }

                    // isCheck starts as false for every class, so no class is marked when the list
                    // is first built.
                    classInfo.setIsCheck(false);
                    list.add(classInfo);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fills a MineInfo from the data object. Several fields fall back when their value is empty or
     * null, so that a number or name is always stored once the key is present.
     */
    public static MineInfo getInfo(String result) {
        MineInfo mineInfo = new MineInfo();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json_name = "data";
            if (jsonObject.has(json_name)) {
                JSONObject jsonObject1 = jsonObject.getJSONObject(json_name);

                String json_name1 = "name";
                String json_name2 = "gender";
                String json_name3 = "phone";
                String json_name4 = "uuid";
                String json_name5 = "userType";
                String json_name6 = "userHeaderAUrl";
                String json_name7 = "schoolId";
                String json_name8 = "schoolName";
                String json_name9 = "fullSchoolName";
                String json_name10 = "textbookId";
                String json_name11 = "gradeId";
                String json_name12 = "gradeName";
                String json_name13 = "totalScore";
                String json_name14 = "weekBreakthroughAddScore";
                String json_name15 = "nowBreakthroughId";
                String json_name16 = "complete";
                String json_name17 = "bindQQ";
                String json_name18 = "bindWechat";
                String json_name19 = "bindWeibo";
                String json_name20 = "textbookName";
                if (jsonObject1.has(json_name1)) {
                    mineInfo.setName(jsonObject1.getString(json_name1));
                }
                if (jsonObject1.has(json_name2)) {
                    mineInfo.setGender(jsonObject1.getInt(json_name2));
                }
                if (jsonObject1.has(json_name3)) {
                    mineInfo.setPhone(jsonObject1.getString(json_name3));
                }
                if (jsonObject1.has(json_name4)) {
                    mineInfo.setUuid(jsonObject1.getString(json_name4));
                }
                if (jsonObject1.has(json_name5)) {
                    mineInfo.setUserType(jsonObject1.getString(json_name5));
                }
                if (jsonObject1.has(json_name6)) {
                    // The value of the userHeaderAUrl key is stored through setUserHeaderRUrl.
                    mineInfo.setUserHeaderRUrl(jsonObject1.getString(json_name6));
                }
                if (jsonObject1.has(json_name7)) {
                    long schoolid;
                    // The value's text decides the fallback. JSON null prints as "null", so
                    // "schoolId":null gives 0, "schoolId":"" gives 0, and "schoolId":12 goes
                    // through getLong and gives 12.
                    if (jsonObject1.get(json_name7) != null && !jsonObject1.get(json_name7).toString().equals("") && !jsonObject1.get(json_name7).toString().equals("null")) {
                        schoolid = jsonObject1.getLong(json_name7);
                    } else {
                        schoolid = 0;
                    }
                    mineInfo.setSchoolId(schoolid);
                }
                if (jsonObject1.has(json_name8)) {
                    String schoolname;
                    // A school name whose text is empty or "null" is replaced by a fixed Chinese
                    // placeholder name. Any other text is kept as it is.
                    if (jsonObject1.getString(json_name8) != null && !jsonObject1.getString(json_name8).equals("") && !jsonObject1.getString(json_name8).equals("null")) {
                        schoolname = jsonObject1.getString(json_name8);
                    } else {
                        schoolname = "神秘学校";
                    }
                    mineInfo.setSchoolName(schoolname);
                }
                if (jsonObject1.has(json_name9)) {
                    mineInfo.setFullSchoolName(jsonObject1.getString(json_name9));
                }
                if (jsonObject1.has(json_name10)) {
                    String bookId;
                    // textbookId is stored as a string. Empty or null text becomes "0", so the
                    // stored value is never the text "null".
                    if (jsonObject1.get(json_name10) != null && !jsonObject1.get(json_name10).toString().equals("") && !jsonObject1.get(json_name10).toString().equals("null")) {
                        bookId = jsonObject1.getString(json_name10);
                    } else {
                        bookId = "0";
                    }
                    mineInfo.setTextbookId(bookId);
                }
                if (jsonObject1.has(json_name11)) {
                    long gradeid;
                    // gradeId uses the same fallback as schoolId: empty or null text gives 0, and
                    // any other value goes through getLong.
                    if (jsonObject1.get(json_name11) != null && !jsonObject1.get(json_name11).toString().equals("") && !jsonObject1.get(json_name11).toString().equals("null")) {
                        gradeid = jsonObject1.getLong(json_name11);
                    } else {
                        gradeid = 0;
                    }
                    mineInfo.setGradeId(gradeid);
                }
                if (jsonObject1.has(json_name12)) {
                    // Only the text "null" maps to "" here. An empty string is kept, and it is ""
                    // anyway.
                    mineInfo.setGradeName(jsonObject1.getString(json_name12) != null && !jsonObject1.getString(json_name12).equals("null") ? jsonObject1.getString(json_name12) : "");
                }
                if (jsonObject1.has(json_name13)) {
                    mineInfo.setTotalScore(jsonObject1.getInt(json_name13));
                }
                if (jsonObject1.has(json_name14)) {
                    mineInfo.setWeekBreakthroughAddScore(jsonObject1.getInt(json_name14));
                }
                if (jsonObject1.has(json_name15)) {
                    long breakId;
                    // nowBreakthroughId uses the same fallback as schoolId and gradeId: empty or
                    // null text gives 0.
                    if (jsonObject1.get(json_name15) != null && !jsonObject1.get(json_name15).toString().equals("") && !jsonObject1.get(json_name15).toString().equals("null")) {
                        breakId = jsonObject1.getLong(json_name15);
                    } else {
                        breakId = 0;
                    }
                    mineInfo.setNowBreakthroughId(breakId);
                }
                // The "complete", "bindQQ", "bindWechat" and "bindWeibo" flags are each set only
                // when their key is present. A JSON null counts as false; any other value goes
                // through getBoolean.
                if (jsonObject1.has(json_name16)) {
                    boolean b;
                    if (jsonObject1.isNull(json_name16)) {
                        b = false;
                    } else {
                        b = jsonObject1.getBoolean(json_name16);
                    }
                    mineInfo.setComplete(b);
                }
                if (jsonObject1.has(json_name17)) {
                    boolean b;
                    if (jsonObject1.isNull(json_name17)) {
                        b = false;
                    } else {
                        b = jsonObject1.getBoolean(json_name17);
                    }
                    mineInfo.setBindQQ(b);
                }
                if (jsonObject1.has(json_name18)) {
                    boolean b;
                    if (jsonObject1.isNull(json_name18)) {
                        b = false;
                    } else {
                        b = jsonObject1.getBoolean(json_name18);
                    }
                    mineInfo.setBindWechat(b);
                }
                if (jsonObject1.has(json_name19)) {
                    boolean b;
                    if (!jsonObject1.isNull(json_name19)) {
                        b = jsonObject1.getBoolean(json_name19);
                    } else {
                        b = false;
                    }
                    mineInfo.setBindWeibo(b);
                }

                // textbookName has no fallback. Its value is stored as getString returns it.
                if (jsonObject1.has(json_name20)) {
                    mineInfo.setTextbookName(jsonObject1.getString(json_name20));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mineInfo;
    }

    /**
     * Uses the same logic as getSuccess and getDeleteResult. The result starts as false, and only
     * a present "success" key changes it.
     */
    public static boolean getFixResult(String result) {
        boolean isSuccess=false;
        try {
            JSONObject object=new JSONObject(result);
            String json_name="success";
            if (object.has(json_name)) {
                isSuccess = object.getBoolean(json_name);
            } else {
                isSuccess = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If getBoolean throws, isSuccess is still false from its initial value, so a failure
        // gives false.
        return isSuccess;
    }
}
