// Part of the local replacement for the app's servers (see LocalServer): the ask-a-doctor
// endpoints of the main server (endpoints.md 1.2 to 1.4): questions and their comments, praise,
// visibility and unread marks, search, the uploads of question and comment pictures and voices,
// the doctors (famous doctors, on-duty doctors, doctor pages, applications, the receive-questions
// switch, the daily quota of asking a master) and complaints. The doctors are content from
// data.json ("doctors"); nothing here makes a user a doctor or VIP or grants points: an
// application stays pending until approveDoctor (called by a test, as a back office would), the
// share reward is refused and asking costs nothing.
package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the ask-a-doctor routes from in-memory maps. register builds the instance, turns each
 * doctors entry of the server data into a passwordless account with a Doctor record, then binds
 * handlers under /mobile/ on the main host and several upload type handlers. Each handler that
 * touches this state does so inside the instance's monitor, and where the Accounts lock is held as
 * well, it is taken first. Lists run newest first by reversing the insertion order, and page cuts
 * them into pages of ten. Deleting only flags a question or comment, so ids and comment floors
 * stay as they were.
 */
public class AskDoctorEndpoints {
	static final int ERROR_INVALID_PARAM = -1;
	static final int ERROR_INVALID_NAME = -2;
	static final int ERROR_NAME_EXISTED = -4;
	static final int ERROR_NOT_LOGON = -12;
	static final int ERROR_HAS_COMPLAINT = -13;
	static final int ERROR_SAME_QUESTION = -14;
	static final int ERROR_HAS_DELETED = -19;
	static final int ERROR_SHARE_USED_UP = -20;
	/** recordAskTime: the master takes no more questions today. */
	static final int ASK_LIMIT_REACHED = 5;
	static final int PAGE_SIZE = 10;
	static final int MASTER_RANK = 9;
	static final String DOCTOR = "D";

	/** One question, in the keys QuestionItem.build reads. */
	static class Question {
		int id;
		String username;
		String content;
		int haspicture;
		int hasrecord;
		String pictureUrl = "";
		String recordUrl = "";
		String createTime;
		String updateTime;
		int praiseNum;
		int hasNewComment;
		int doctorHasNewComment;
		int vision = 1;
		/** the master the question was asked to, "0" for none */
		String fixedDoctor = "0";
		boolean deleted;
		int floors;
		/** doctors who answered */
		Set<String> answeredBy = new HashSet<String>();

		JSONObject toJSON(int commentNum) throws JSONException {
			JSONObject o = new JSONObject();
			o.put("id", id);
			o.put("username", username);
			o.put("content", content);
			o.put("haspicture", haspicture);
			o.put("hasrecord", hasrecord);
			o.put("comment_num", commentNum);
			o.put("praise_num", praiseNum);
			o.put("picture_url", pictureUrl);
			o.put("record_url", recordUrl);
			o.put("create_time", createTime);
			o.put("update_time", updateTime);
			o.put("hasnewcomment", hasNewComment);
			o.put("doctorHasNewComment", doctorHasNewComment);
			o.put("score", 0);
			o.put("vision", vision);
			o.put("fixed_doctor", fixedDoctor);
			o.put("doctor_id", fixedDoctor);
			return o;
		}
	}

	/** One answer or comment, in the keys QuestionCommentItem.build reads. */
	static class Comment {
		int id;
		int questionId;
		String username;
		String content;
		int haspicture;
		int hasrecord;
		String pictureUrl = "";
		String recordUrl = "";
		String createTime;
		int floor;
		boolean deleted;

		JSONObject toJSON() throws JSONException {
			JSONObject o = new JSONObject();
			o.put("id", id);
			o.put("question_id", questionId);
			o.put("username", username);
			o.put("content", content);
			o.put("haspicture", haspicture);
			o.put("hasrecord", hasrecord);
			o.put("picture_url", pictureUrl);
			o.put("record_url", recordUrl);
			o.put("create_time", createTime);
			o.put("floornumber", floor);
			return o;
		}
	}

	/** A doctor's own data (getDoctorInfById), kept for each approved doctor. */
	static class Doctor {
		int id;
		String username;
		String begoodat = "";
		String introduction = "";
		String production = "";
		int rank;
		int limitedNumber;
		int inService = 1;

		JSONObject toJSON() throws JSONException {
			JSONObject o = new JSONObject();
			o.put("id", id);
			o.put("username", username);
			o.put("begoodat", begoodat);
			o.put("rank", rank);
			o.put("introduction", introduction);
			o.put("production", production);
			o.put("limited_number", limitedNumber);
			o.put("in_service", inService);
			return o;
		}
	}

	/** An application to become a doctor: status 0 pending, 1 approved, 2 refused. */
	static class Application {
		int id;
		String username;
		String createTime;
		String verifyTime = "";
		int status;
		String reason = "";
		int rank;
		Map<String, String> photos = new HashMap<String, String>();
	}

	static class Complaint {
		String username;
		String reason;
		int questionId;
		String by;
	}

	private final LocalServer server;
	private final Accounts accounts;
	private final Map<Integer, Question> questions = new LinkedHashMap<Integer, Question>();
	private final Map<Integer, Comment> comments = new LinkedHashMap<Integer, Comment>();
	private final Map<String, Doctor> doctors = new LinkedHashMap<String, Doctor>();
	private final Map<String, Application> applications = new HashMap<String, Application>();
	private final List<Complaint> complaints = new ArrayList<Complaint>();
	/** day + "/" + doctor -> users who asked that master that day */
	private final Map<String, List<String>> askRecords = new HashMap<String, List<String>>();
	/** the calls to on-duty doctors: caller, doctor, seconds */
	private final List<String[]> calls = new ArrayList<String[]>();
	private int nextQuestionId = 1;
	private int nextCommentId = 1;
	private int nextDoctorId = 1;
	private int nextApplicationId = 1;

	private AskDoctorEndpoints(LocalServer server) {
		this.server = server;
		this.accounts = server.accounts();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static JSONObject ok() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("error", 0);
		return o;
	}

	static <T> List<T> page(List<T> list, int page) {
		int from = page * PAGE_SIZE;
		if (page < 0 || from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
	}

	// ------------------------------------------------------------------ state, called locked

	boolean isDoctor(Accounts.User u) {
		return u != null && DOCTOR.equals(u.identity) && doctors.containsKey(u.username);
	}

	boolean isMaster(String username) {
		Doctor d = doctors.get(username);
		return d != null && d.rank >= MASTER_RANK;
	}

	/** Private questions are seen by their asker and by doctors only. */
	boolean visible(Question q, Accounts.User viewer) {
		if (q.deleted) {
			return false;
		}
		if (q.vision == 1) {
			return true;
		}
		return viewer != null && (viewer.username.equals(q.username) || isDoctor(viewer));
	}

	int commentNum(Question q) {
		int n = 0;
		for (Comment c : comments.values()) {
			if (c.questionId == q.id && !c.deleted) {
				n++;
			}
		}
		return n;
	}

	/** Newest first. */
	List<Question> newest() {
		List<Question> list = new ArrayList<Question>(questions.values());
		java.util.Collections.reverse(list);
		return list;
	}

	JSONObject list(List<Question> list) throws JSONException {
		JSONArray data = new JSONArray();
		for (Question q : list) {
			data.put(q.toJSON(commentNum(q)));
		}
		JSONObject o = ok();
		o.put("data", data);
		return o;
	}

	/** The complaint text that blocks this user from asking, else null. */
	String complaint(String username) {
		for (Complaint c : complaints) {
			if (c.username.equals(username)) {
				return "您的提问被医生投诉（" + c.reason + "），暂时不能提问";
			}
		}
		return null;
	}

	Doctor addDoctor(Accounts.User u, int rank) {
		Doctor d = doctors.get(u.username);
		if (d == null) {
			d = new Doctor();
			d.id = nextDoctorId++;
			d.username = u.username;
			doctors.put(u.username, d);
		}
		d.rank = rank;
		u.identity = DOCTOR;
		return d;
	}

	/**
	 * Makes the user a doctor of this rank (9 and more is a master), as a back office approving
	 * the user's application would: the server itself never does this. Returns false for an
	 * unknown user.
	 */
	public boolean approveDoctor(String username, int rank, int limitedNumber) {
		Accounts.User u = accounts.find(username);
		if (u == null) {
			return false;
		}
		synchronized (accounts) {
			synchronized (this) {
				Doctor d = addDoctor(u, rank);
				d.limitedNumber = limitedNumber;
				Application a = applications.get(username);
				if (a != null) {
					a.status = 1;
					a.rank = rank;
					a.verifyTime = now();
				}
			}
		}
		return true;
	}

	/** The usernames of the doctors of data.json, in its order. */
	public synchronized List<String> presetDoctors() {
		return new ArrayList<String>(doctors.keySet());
	}

	/** The question ids in the order they were asked. */
	public synchronized List<Integer> questionIds() {
		return new ArrayList<Integer>(questions.keySet());
	}

	private void loadDoctors() throws JSONException {
		JSONArray list = server.data().optJSONArray("doctors");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			Accounts.User u = accounts.create(null);
			u.nickname = o.optString("nickname", "");
			u.sex = o.optString("sex", "N");
			u.sig = o.optString("sig", "");
			u.telephone = o.optString("telephone", "");
			Doctor d = addDoctor(u, o.optInt("rank", 1));
			d.begoodat = o.optString("begoodat", "");
			d.introduction = o.optString("introduction", "");
			d.production = o.optString("production", "");
			d.limitedNumber = o.optInt("limited_number", 0);
			d.inService = o.optInt("in_service", 1);
		}
	}

	// ------------------------------------------------------------------ routes

	static AskDoctorEndpoints register(final LocalServer server) throws JSONException {
		final AskDoctorEndpoints s = new AskDoctorEndpoints(server);
		s.loadDoctors();
		final Accounts accounts = server.accounts();
		String h = LocalServer.MAIN_HOST;
		String m = "/mobile/";

		// type 0 all, 1 mine, 2 home page logged out, 3 home page logged in; username "0" is a
		// doctor on the all tab and "1" nobody logged in.
		server.route(h, m + "question/getQuestionList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				int type = req.intParam("type", 0);
				String username = req.param("username", "");
				Accounts.User viewer = accounts.current(req);
				synchronized (s) {
					List<Question> out = new ArrayList<Question>();
					for (Question q : s.newest()) {
						if (type == 1 ? q.username.equals(username) && s.visible(q, viewer) : s.visible(q, viewer)) {
							out.add(q);
						}
					}
					return Reply.json(s.list(page(out, req.intParam("page", 0))));
				}
			}
		});

		// The questions this doctor answered.
		server.route(h, m + "question/getAnsweredQuestion.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String username = req.param("username", "");
				synchronized (s) {
					List<Question> out = new ArrayList<Question>();
					for (Question q : s.newest()) {
						if (!q.deleted && q.answeredBy.contains(username)) {
							out.add(q);
						}
					}
					return Reply.json(s.list(page(out, req.intParam("page", 0))));
				}
			}
		});

		// For a doctor: the open questions no doctor answered yet and the ones asked to him that
		// he did not answer.
		server.route(h, m + "question/getQuestionForDoctor.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String username = req.param("username", "");
				synchronized (s) {
					if (!s.doctors.containsKey(username)) {
						return Reply.json(s.list(new ArrayList<Question>()));
					}
					List<Question> out = new ArrayList<Question>();
					for (Question q : s.newest()) {
						if (q.deleted) {
							continue;
						}
						if ("0".equals(q.fixedDoctor) ? q.answeredBy.isEmpty()
								: q.fixedDoctor.equals(username) && !q.answeredBy.contains(username)) {
							out.add(q);
						}
					}
					return Reply.json(s.list(page(out, req.intParam("page", 0))));
				}
			}
		});

		// The questions asked to one master: type 1 the user's own, else all the viewer may see.
		server.route(h, m + "question/getDesignatedDoctorQuestionList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				int type = req.intParam("type", 0);
				String username = req.param("username", "");
				String doctorId = req.param("doctorid", "");
				Accounts.User viewer = accounts.current(req);
				synchronized (s) {
					List<Question> out = new ArrayList<Question>();
					for (Question q : s.newest()) {
						if (q.fixedDoctor.equals(doctorId) && s.visible(q, viewer)
								&& (type != 1 || q.username.equals(username))) {
							out.add(q);
						}
					}
					return Reply.json(s.list(page(out, req.intParam("page", 0))));
				}
			}
		});

		// Asking is free (score 0) and needs no VIP; the asker must be logged in, not blocked by
		// a complaint and not repeat his last question; doctorid names a master or is "0".
		server.route(h, m + "question/addQuestion.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				String username = req.param("username", "");
				if (viewer == null || !viewer.username.equals(username)) {
					return Reply.error(ERROR_NOT_LOGON, "请先登录");
				}
				String content = req.param("content", "");
				int haspicture = req.intParam("haspicture", 0) == 1 ? 1 : 0;
				int hasrecord = req.intParam("hasrecord", 0) == 1 ? 1 : 0;
				String doctorId = req.param("doctorid", "0");
				int vision = req.intParam("vision", 1) == 0 ? 0 : 1;
				if (content.trim().length() == 0 && haspicture == 0 && hasrecord == 0) {
					return Reply.error(ERROR_INVALID_PARAM, "问题内容不能为空");
				}
				synchronized (s) {
					String blocked = s.complaint(username);
					if (blocked != null) {
						return Reply.error(ERROR_HAS_COMPLAINT, blocked);
					}
					if (doctorId.length() == 0) {
						doctorId = "0";
					}
					if (!"0".equals(doctorId) && !s.isMaster(doctorId)) {
						return Reply.error(ERROR_INVALID_PARAM, "该专家不存在");
					}
					if (content.trim().length() > 0) {
						for (Question q : s.newest()) {
							if (q.username.equals(username) && !q.deleted) {
								if (q.content.equals(content)) {
									return Reply.error(ERROR_SAME_QUESTION, "请不要重复提问");
								}
								break;
							}
						}
					}
					Question q = new Question();
					q.id = s.nextQuestionId++;
					q.username = username;
					q.content = content;
					q.haspicture = haspicture;
					q.hasrecord = hasrecord;
					q.createTime = now();
					q.updateTime = q.createTime;
					q.vision = vision;
					q.fixedDoctor = doctorId;
					s.questions.put(q.id, q);
					JSONObject o = q.toJSON(0);
					o.put("error", 0);
					return Reply.json(o);
				}
			}
		});

		// Only the asker deletes his question.
		server.route(h, m + "question/deleteQuestion.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				synchronized (s) {
					Question q = s.questions.get(req.intParam("questionid", -1));
					if (q == null || q.deleted || !q.username.equals(viewer.username)) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
					q.deleted = true;
					return Reply.ok();
				}
			}
		});

		// The asker, or a doctor hiding a question he complained about, sets 0 only-me or 1 public.
		server.route(h, m + "question/setVision.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				synchronized (s) {
					Question q = s.questions.get(req.intParam("questionid", -1));
					if (q == null || q.deleted || !(q.username.equals(viewer.username) || s.isDoctor(viewer))) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
					if (q.username.equals(viewer.username) && s.complaint(viewer.username) != null) {
						return Reply.error(ERROR_HAS_COMPLAINT, s.complaint(viewer.username));
					}
					q.vision = req.intParam("vision", 1) == 0 ? 0 : 1;
					return Reply.ok();
				}
			}
		});

		server.route(h, m + "question/pointQuesitonPraise.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				synchronized (s) {
					Question q = s.questions.get(req.intParam("questionid", -1));
					if (q == null || q.deleted) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
					q.praiseNum++;
					return Reply.ok();
				}
			}
		});

		// cancleDoctor=0 clears the asker's mark, 1 the asked doctor's; without it the marks
		// of the one asking are cleared.
		server.route(h, m + "question/cancleNoticeHasNewComment.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				int role = req.intParam("cancleDoctor", -1);
				synchronized (s) {
					Question q = s.questions.get(req.intParam("questionid", -1));
					if (q == null) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
					boolean asker = q.username.equals(viewer.username);
					boolean doctor = q.fixedDoctor.equals(viewer.username);
					if ((role == 0 || role == -1) && asker) {
						q.hasNewComment = 0;
					} else if ((role == 1 || role == -1) && doctor) {
						q.doctorHasNewComment = 0;
					} else if (role != -1) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
					return Reply.ok();
				}
			}
		});

		// The user's questions with unread answers, and the questions asked to him (as a
		// master) with unread comments. The key is spelt "quesitonid".
		server.route(h, m + "question/checkHasNewComment.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				String username = req.param("username", "");
				JSONArray data = new JSONArray();
				if (viewer != null && viewer.username.equals(username)) {
					synchronized (s) {
						for (Question q : s.questions.values()) {
							if (!q.deleted && ((q.username.equals(username) && q.hasNewComment == 1)
									|| (q.fixedDoctor.equals(username) && q.doctorHasNewComment == 1))) {
								JSONObject o = new JSONObject();
								o.put("quesitonid", String.valueOf(q.id));
								data.put(o);
							}
						}
					}
				}
				JSONObject o = ok();
				o.put("data", data);
				return Reply.json(o);
			}
		});

		server.route(h, m + "question/getQuestionCommentList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				synchronized (s) {
					Question q = s.questions.get(req.intParam("question_id", -1));
					if (q == null || !s.visible(q, viewer)) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
					List<Comment> list = new ArrayList<Comment>();
					for (Comment c : s.comments.values()) {
						if (c.questionId == q.id && !c.deleted) {
							list.add(0, c);
						}
					}
					JSONArray data = new JSONArray();
					for (Comment c : page(list, req.intParam("page", 0))) {
						data.put(c.toJSON());
					}
					JSONObject o = ok();
					o.put("data", data);
					return Reply.json(o);
				}
			}
		});

		// Who may answer: the asker and, for an open question, any doctor; for a question asked
		// to a master, only that master.
		server.route(h, m + "question/addQuestionComment.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				String username = req.param("username", "");
				if (viewer == null || !viewer.username.equals(username)) {
					return Reply.error(ERROR_NOT_LOGON, "请先登录");
				}
				String content = req.param("content", "");
				int haspicture = req.intParam("haspicture", 0) == 1 ? 1 : 0;
				int hasrecord = req.intParam("hasrecord", 0) == 1 ? 1 : 0;
				if (content.trim().length() == 0 && haspicture == 0 && hasrecord == 0) {
					return Reply.error(ERROR_INVALID_PARAM, "回复内容不能为空");
				}
				synchronized (s) {
					Question q = s.questions.get(req.intParam("question_id", -1));
					if (q == null) {
						return Reply.error(ERROR_INVALID_PARAM, "问题不存在");
					}
					if (q.deleted) {
						return Reply.error(ERROR_HAS_DELETED, "该问题已被删除");
					}
					boolean asker = q.username.equals(username);
					boolean allowed = asker || ("0".equals(q.fixedDoctor) ? s.isDoctor(viewer) : q.fixedDoctor.equals(username));
					if (!allowed) {
						return Reply.error(ERROR_INVALID_PARAM, "0".equals(q.fixedDoctor) ? "只有医生才能回答" : "只有被提问的专家才能回答");
					}
					Comment c = new Comment();
					c.id = s.nextCommentId++;
					c.questionId = q.id;
					c.username = username;
					c.content = content;
					c.haspicture = haspicture;
					c.hasrecord = hasrecord;
					c.createTime = now();
					c.floor = ++q.floors;
					s.comments.put(c.id, c);
					q.updateTime = c.createTime;
					if (!asker) {
						q.hasNewComment = 1;
					} else if (!"0".equals(q.fixedDoctor)) {
						q.doctorHasNewComment = 1;
					}
					if (!asker && s.isDoctor(viewer)) {
						q.answeredBy.add(username);
					}
					JSONObject o = c.toJSON();
					o.put("error", 0);
					return Reply.json(o);
				}
			}
		});

		// Only the author deletes a comment; the floors of the others stay.
		server.route(h, m + "question/deleteQuestionComment.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				synchronized (s) {
					Comment c = s.comments.get(req.intParam("commentid", -1));
					if (c == null || c.deleted || !c.username.equals(viewer.username)) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
					c.deleted = true;
					return Reply.ok();
				}
			}
		});

		// page counts from 1; firstTime (the time of the first page) keeps later pages to the
		// questions the first one saw.
		server.route(h, m + "question/getColloctSearch.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String key = req.param("keyWord", "").trim().toLowerCase();
				String firstTime = req.param("firstTime", "");
				if (firstTime.length() == 0) {
					firstTime = now();
				}
				Accounts.User viewer = accounts.current(req);
				if (key.length() == 0) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				synchronized (s) {
					List<Question> out = new ArrayList<Question>();
					for (Question q : s.newest()) {
						if (s.visible(q, viewer) && q.createTime.compareTo(firstTime) <= 0
								&& q.content.toLowerCase().contains(key)) {
							out.add(q);
						}
					}
					JSONArray list = new JSONArray();
					for (Question q : page(out, req.intParam("page", 1) - 1)) {
						list.put(q.toJSON(s.commentNum(q)));
					}
					JSONObject o = ok();
					o.put("firstTime", firstTime);
					o.put("questionList", list);
					return Reply.json(o);
				}
			}
		});

		// limit_num: how many more questions the master takes today; hasAsk: 1 when this user
		// asked him today already.
		server.route(h, m + "question/judgeWhetherToAsk.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String username = req.param("username", "");
				String doctorId = req.param("doctorid", "");
				synchronized (s) {
					Doctor d = s.doctors.get(doctorId);
					if (d == null) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
					List<String> asked = s.askRecords.get(today() + "/" + doctorId);
					int count = asked == null ? 0 : asked.size();
					JSONObject o = ok();
					o.put("limit_num", Math.max(0, d.limitedNumber - count));
					o.put("hasAsk", asked != null && asked.contains(username) ? 1 : 0);
					return Reply.json(o);
				}
			}
		});

		// Counts a question asked to a master: 5 when he takes no more today, -14 when this user
		// asked him today already.
		server.route(h, m + "question/recordAskTime.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				String username = req.param("username", "");
				String doctorId = req.param("doctorid", "");
				if (viewer == null || !viewer.username.equals(username)) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				synchronized (s) {
					Doctor d = s.doctors.get(doctorId);
					if (d == null) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
					String key = today() + "/" + doctorId;
					List<String> asked = s.askRecords.get(key);
					if (asked == null) {
						asked = new ArrayList<String>();
						s.askRecords.put(key, asked);
					}
					if (asked.contains(username)) {
						return Reply.error(ERROR_SAME_QUESTION, "今天已经向该专家提问过了");
					}
					if (asked.size() >= d.limitedNumber) {
						return Reply.error(ASK_LIMIT_REACHED, "该专家今天的提问已满");
					}
					asked.add(username);
					return Reply.ok();
				}
			}
		});

		// ---------------------------------------------------------------- doctors

		server.route(h, m + "doctor/getFamousTeacherInfList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				synchronized (s) {
					List<Doctor> masters = new ArrayList<Doctor>();
					for (Doctor d : s.doctors.values()) {
						if (d.rank >= MASTER_RANK) {
							masters.add(d);
						}
					}
					JSONArray data = new JSONArray();
					for (Doctor d : page(masters, req.intParam("page", 0))) {
						data.put(d.toJSON());
					}
					JSONObject o = ok();
					o.put("data", data);
					return Reply.json(o);
				}
			}
		});

		server.route(h, m + "doctor/getDoctorInfById.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				synchronized (s) {
					Doctor d = s.doctors.get(req.param("username", ""));
					if (d == null) {
						return Reply.error(ERROR_INVALID_NAME);
					}
					JSONObject o = ok();
					o.put("data", d.toJSON());
					return Reply.json(o);
				}
			}
		});

		// The doctors in service who can be phoned: a bare array.
		server.route(h, m + "doctor/getServiceDoctorList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONArray out = new JSONArray();
				synchronized (accounts) {
					synchronized (s) {
						for (Doctor d : s.doctors.values()) {
							Accounts.User u = accounts.find(d.username);
							if (d.inService == 1 && u != null && u.telephone.length() > 0) {
								JSONObject o = new JSONObject();
								o.put("username", u.username);
								o.put("nickname", u.nickname);
								o.put("telephone", u.telephone);
								out.put(o);
							}
						}
					}
				}
				return Reply.json(out);
			}
		});

		server.route(h, m + "doctor/justCalledDoctor.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				String doctor = req.param("doctorID", "");
				synchronized (s) {
					if (!s.doctors.containsKey(doctor)) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
					s.calls.add(new String[] { viewer == null ? "" : viewer.username, doctor,
							String.valueOf(Math.max(0, req.intParam("len", 0))) });
					return Reply.ok();
				}
			}
		});

		// The doctor's own switch for taking questions.
		server.route(h, m + "doctor/updateDoctorService.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				synchronized (s) {
					if (!s.isDoctor(viewer)) {
						return Reply.error(ERROR_NOT_LOGON);
					}
					s.doctors.get(viewer.username).inService = req.intParam("in_service", 1) == 0 ? 0 : 1;
					return Reply.ok();
				}
			}
		});

		server.route(h, m + "doctor/updateDoctorInf.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				synchronized (s) {
					if (!s.isDoctor(viewer) || !viewer.username.equals(req.param("username", ""))) {
						return Reply.error(ERROR_NOT_LOGON);
					}
					s.doctors.get(viewer.username).begoodat = req.param("begoodat", "");
					return Reply.ok();
				}
			}
		});

		// An application stays pending (status 0) until approveDoctor.
		server.route(h, m + "doctor/applyForDoctor.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				synchronized (s) {
					if (s.isDoctor(viewer)) {
						return Reply.error(ERROR_NAME_EXISTED);
					}
					Application a = s.applications.get(viewer.username);
					if (a == null) {
						a = new Application();
						a.id = s.nextApplicationId++;
						a.username = viewer.username;
						s.applications.put(viewer.username, a);
					}
					a.createTime = now();
					a.verifyTime = "";
					a.status = 0;
					a.reason = "";
					return Reply.ok();
				}
			}
		});

		server.route(h, m + "doctor/getDoctorInf.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				synchronized (s) {
					Application a = s.applications.get(req.param("username", ""));
					if (a == null || a.status < 0) {
						return Reply.error(ERROR_INVALID_NAME);
					}
					JSONObject d = new JSONObject();
					d.put("id", a.id);
					d.put("username", a.username);
					d.put("create_time", a.createTime);
					d.put("verify_time", a.verifyTime);
					d.put("status", a.status);
					d.put("reason", a.reason);
					d.put("rank", a.rank);
					JSONObject o = ok();
					o.put("data", d);
					return Reply.json(o);
				}
			}
		});

		// The doctor's introduction page (AboutTeacherActivity's WebView).
		server.route(h, m + "doctor/famousDoctorInf.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String username = req.param("username", "");
				Accounts.User u = accounts.find(username);
				synchronized (s) {
					Doctor d = s.doctors.get(username);
					if (d == null || u == null) {
						Reply r = html("<p>没有这位专家。</p>");
						r.status = 404;
						return r;
					}
					StringBuilder sb = new StringBuilder();
					sb.append("<h2>").append(escape(u.nickname.length() > 0 ? u.nickname : u.username)).append("</h2>");
					sb.append("<h3>擅长</h3><p>").append(escape(d.begoodat)).append("</p>");
					sb.append("<h3>简介</h3><p>").append(escape(d.introduction).replace("&lt;br&gt;", "<br>")).append("</p>");
					sb.append("<h3>著作</h3><p>").append(escape(d.production).replace("&lt;br&gt;", "<br>")).append("</p>");
					return html(sb.toString());
				}
			}
		});

		// A doctor complains about a question's asker; one complaint per question (-4).
		server.route(h, m + "doctor/addComplaint.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				String reason = req.param("reason", "").trim();
				synchronized (s) {
					if (!s.isDoctor(viewer)) {
						return Reply.error(ERROR_NOT_LOGON, "只有医生可以投诉");
					}
					Question q = s.questions.get(req.intParam("questionid", -1));
					if (q == null || reason.length() == 0 || !q.username.equals(req.param("username", ""))) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
					for (Complaint c : s.complaints) {
						if (c.questionId == q.id) {
							return Reply.error(ERROR_NAME_EXISTED, "该问题已被投诉");
						}
					}
					Complaint c = new Complaint();
					c.username = q.username;
					c.reason = reason;
					c.questionId = q.id;
					c.by = viewer.username;
					s.complaints.add(c);
					return Reply.ok();
				}
			}
		});

		// -13 with the reason while a complaint stands against the user.
		server.route(h, m + "doctor/checkComplaint.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				synchronized (s) {
					String blocked = s.complaint(req.param("username", ""));
					return blocked == null ? Reply.ok() : Reply.error(ERROR_HAS_COMPLAINT, blocked);
				}
			}
		});

		// The share reward (points) is never granted here (endpoints.md 9).
		server.route(h, m + "treat/shareTaste.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return Reply.error(ERROR_SHARE_USED_UP, "分享不送灸币");
			}
		});

		// ---------------------------------------------------------------- uploads

		Uploads.TypeHandler questionFile = new Uploads.TypeHandler() {
			public Reply handle(Request req, Uploads.Part file) throws Exception {
				Accounts.User viewer = accounts.current(req);
				String type = req.param("type", "");
				synchronized (s) {
					Question q = s.questions.get(req.intParam("questionid", -1));
					if (viewer == null || q == null || q.deleted || !q.username.equals(viewer.username)) {
						return Reply.error(Uploads.ERROR_FILE_UPLOAD);
					}
					if (type.endsWith("picture")) {
						q.pictureUrl = server.uploads().store("question/" + q.id, "picture", file);
						q.haspicture = 1;
					} else {
						q.recordUrl = server.uploads().store("question/" + q.id, "record", file);
						q.hasrecord = 1;
					}
					return Reply.ok();
				}
			}
		};
		server.uploads().type("askdoctor_picture", questionFile);
		server.uploads().type("askdoctor_record", questionFile);

		Uploads.TypeHandler commentFile = new Uploads.TypeHandler() {
			public Reply handle(Request req, Uploads.Part file) throws Exception {
				Accounts.User viewer = accounts.current(req);
				String type = req.param("type", "");
				synchronized (s) {
					Comment c = s.comments.get(req.intParam("commentid", -1));
					if (viewer == null || c == null || c.deleted || c.questionId != req.intParam("questionid", -1)
							|| !c.username.equals(viewer.username)) {
						return Reply.error(Uploads.ERROR_FILE_UPLOAD);
					}
					String dir = "question/" + c.questionId + "/" + c.id;
					if (type.endsWith("picture")) {
						c.pictureUrl = server.uploads().store(dir, "picture", file);
						c.haspicture = 1;
					} else {
						c.recordUrl = server.uploads().store(dir, "record", file);
						c.hasrecord = 1;
					}
					return Reply.ok();
				}
			}
		};
		server.uploads().type("askdoctor_comment_picture", commentFile);
		server.uploads().type("askdoctor_comment_record", commentFile);

		// The five photos of a doctor application (index 1 to 5).
		server.uploads().type("doctor", new Uploads.TypeHandler() {
			public Reply handle(Request req, Uploads.Part file) throws Exception {
				Accounts.User viewer = accounts.current(req);
				int index = req.intParam("index", 0);
				if (viewer == null || index < 1 || index > 5) {
					return Reply.error(Uploads.ERROR_FILE_UPLOAD);
				}
				synchronized (s) {
					Application a = s.applications.get(viewer.username);
					if (a == null) {
						a = new Application();
						a.id = s.nextApplicationId++;
						a.username = viewer.username;
						a.createTime = now();
						// photos come before the application itself; it is not pending yet
						a.status = -1;
						s.applications.put(viewer.username, a);
					}
					a.photos.put(String.valueOf(index),
							server.uploads().store("doctor/" + viewer.username, String.valueOf(index), file));
					return Reply.ok();
				}
			}
		});
		return s;
	}

	/** Used by the favourites: the question, if there is one that is not deleted. */
	synchronized JSONObject questionJSON(int id) throws JSONException {
		Question q = questions.get(id);
		if (q == null || q.deleted) {
			return null;
		}
		return q.toJSON(commentNum(q));
	}

	synchronized boolean questionExists(int id) {
		Question q = questions.get(id);
		return q != null && !q.deleted;
	}

	static Reply html(String body) {
		Reply r = Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
		r.contentType = "text/html; charset=utf-8";
		return r;
	}

	static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
