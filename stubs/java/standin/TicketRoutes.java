/*
 * Part of the stand-in server (see StandInServer): the current version's tickets to grab (抢票), the
 * answer pages of quiz tickets, the user's tickets and delivery addresses, from the store's lists
 * grabTickets (each with its stock, ticketType "0" instant / "1" quiz, ticketStyle 0 delivered /
 * 1 QR code, startsInMinutes from the server's start, a quiz's questions, and the venueId and
 * subjectId the global search filters by), myTickets
 * {id, userId, ticketId, title, ticketStyle, addressId} and ticketAddresses {id, userId, name,
 * telephone, address}, and the object ticketLastAddress (user id -> the address last given).
 * A grab takes one from the stock; it fails with code -4 when none is left or the user holds one
 * already, and a returned ticket goes back to the stock.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class TicketRoutes implements StandInServer.Routes {

    static final String PAGES = "http://" + StartupRoutes.API + "/page/";

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        long now = System.currentTimeMillis();
        for (JSONObject ticket : items(store.list("grabTickets"))) {
            ticket.put("countdown", String.valueOf(now + ticket.getLongValue("startsInMinutes") * 60_000L));
        }
        server.on(StartupRoutes.API, "/api_v12-ticket-queryTicket-pagesize-{pagesize}-currentPage-{currentPage}",
                call -> grabTickets(store, call));
        server.on(StartupRoutes.API, "/api_v12-ticket-resultOfticket-id-{id}", call -> {
            JSONObject user = store.userByToken(call.token());
            return user == null ? StartupRoutes.fail(-2, "未登录") : grab(store, user, call.param("id"));
        });
        server.on(StartupRoutes.API, "/mobile-Ticket-newQueryQuestions-id-{id}", call -> answerPageUrl(store, call));
        server.on(StartupRoutes.API, "/page/ticket-answer.html", call -> answerPage(store, call));
        server.on(StartupRoutes.API, "/mobile-Ticket-answerQuestions", call -> answer(store, call));
        server.on(StartupRoutes.API, "/api_v12-ticket-getUseraddress", call -> addresses(store, call));
        server.on(StartupRoutes.API, "/api_v12-ticket-saveUseraddress", call -> saveAddress(store, call));
        server.on(StartupRoutes.API, "/api_v12-ticket-deleteUseraddress", call -> deleteAddress(store, call));
        server.on(StartupRoutes.API, "/api_v12-ticket-commitUserticketinfo", call -> submitInfo(store, call));
        server.on(StartupRoutes.API, "/api_v12-ticket-myTicket-pagesize-{pagesize}-currentPage-{currentPage}",
                call -> myTickets(store, call));
        server.on(StartupRoutes.API, "/api_v12-ticket-returnTicket-id-{id}", call -> returnTicket(store, call));
        server.on(StartupRoutes.API, "/page/ticket.html", call -> ticketPage(store, call));
        server.on(StartupRoutes.API, "/page/my-ticket.html", call -> myTicketPage(store, call));
    }

    /** ticket_list: the sent page of the tickets. */
    private static JSONObject grabTickets(Store store, Call call) {
        int pageSize = call.intParam("pagesize", 10);
        int page = call.intParam("currentPage", 1);
        List<JSONObject> all = items(store.list("grabTickets"));
        JSONArray list = new JSONArray();
        for (Object item : Store.page(all, pageSize, page)) {
            list.add(ticketRow((JSONObject) item));
        }
        JSONObject reply = StartupRoutes.ok();
        reply.put("ticket_list", list);
        reply.put("currentpage", Store.hasMore(all.size(), pageSize, page) ? page : -1);
        return reply;
    }

    /** A ticket as the lists read it (this list and the global search's); hasEnded 2 once the stock is gone. */
    static JSONObject ticketRow(JSONObject t) {
        JSONObject row = pick(t, "id", "title", "detail", "ticketType", "price", "image", "countdown");
        row.put("url", PAGES + "ticket.html?id=");
        row.put("hasEnded", t.getIntValue("stock") > 0 ? 0 : 2);
        return row;
    }

    /** The grab itself: one ticket of the stock for this user, or why not. */
    private static JSONObject grab(Store store, JSONObject user, String ticketId) {
        JSONObject ticket = store.find("grabTickets", "id", ticketId);
        if (ticket == null) {
            return StartupRoutes.fail(-1, "没有该票");
        }
        if (ticket.getLongValue("countdown") > System.currentTimeMillis()) {
            return StartupRoutes.fail(-1, "抢票尚未开始");
        }
        for (JSONObject mine : mine(store, "myTickets", user)) {
            if (ticketId.equals(mine.getString("ticketId"))) {
                return StartupRoutes.fail(-4, "您已抢到过该票");
            }
        }
        if (ticket.getIntValue("stock") <= 0) {
            return StartupRoutes.fail(-4, "票已抢完");
        }
        ticket.put("stock", ticket.getIntValue("stock") - 1);
        JSONObject mine = new JSONObject();
        mine.put("id", store.newId());
        mine.put("userId", user.getString("id"));
        mine.put("ticketId", ticketId);
        mine.put("title", ticket.getString("title"));
        mine.put("ticketStyle", ticket.getIntValue("ticketStyle"));
        mine.put("addressId", "");
        store.list("myTickets").add(0, mine);
        JSONObject reply = StartupRoutes.ok();
        reply.put("id", mine.getString("id"));
        reply.put("ticketStyle", mine.getIntValue("ticketStyle"));
        reply.put("title", mine.getString("title"));
        JSONObject last = address(store, user, store.object("ticketLastAddress").getString(user.getString("id")));
        if (last != null) {
            reply.put("addressInfo", pick(last, "id", "name", "telephone", "address"));
        }
        return reply;
    }

    /** url: the answer page of a quiz ticket for this user. */
    private static JSONObject answerPageUrl(Store store, Call call) {
        if (store.userByToken(call.token()) == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        if (store.find("grabTickets", "id", call.param("id")) == null) {
            return StartupRoutes.fail(-1, "没有该票");
        }
        JSONObject reply = StartupRoutes.ok();
        reply.put("url", PAGES + "ticket-answer.html?id=" + call.param("id") + "&token=" + call.token());
        return reply;
    }

    /**
     * The questions as a form. Its funFromjs() (which the app calls when the page has loaded and when
     * its button is pressed) does nothing until every question is answered; then it posts the answers
     * to /mobile-Ticket-answerQuestions and hands the reply to the app's control.returnResult.
     */
    private static Object answerPage(Store store, Call call) {
        JSONObject ticket = store.find("grabTickets", "id", call.param("id"));
        if (ticket == null) {
            return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "没有该票");
        }
        JSONArray questions = questions(ticket);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(ticket.getString("title")).append("</title></head><body><form>");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            html.append("<p>").append(q.getString("question")).append("</p>");
            JSONArray options = q.getJSONArray("options");
            for (int o = 0; o < options.size(); o++) {
                html.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(o)
                        .append("\"/>").append(options.getString(o)).append("</label>");
            }
        }
        html.append("</form><script>\nfunction funFromjs() {\n  var answers = [];\n")
                .append("  for (var i = 0; i < ").append(questions.size()).append("; i++) {\n")
                .append("    var picked = document.querySelector('input[name=q' + i + ']:checked');\n")
                .append("    if (!picked) return;\n    answers.push(picked.value);\n  }\n")
                .append("  var xhr = new XMLHttpRequest();\n")
                .append("  xhr.open('POST', '/mobile-Ticket-answerQuestions', false);\n")
                .append("  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n")
                .append("  xhr.send('id=").append(ticket.getString("id")).append("&token=")
                .append(call.token() == null ? "" : call.token()).append("&answers=' + answers.join(','));\n")
                .append("  control.returnResult(xhr.responseText);\n}\n</script></body></html>");
        return html.toString();
    }

    /**
     * The answers (form fields id, token, answers = the picked option of each question, by commas),
     * as the text the page hands to the app: "0%msg%<the grab's reply>" when all are right and the
     * grab succeeds, else "<code>%msg".
     */
    private static String answer(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return "-2%未登录";
        }
        JSONObject ticket = store.find("grabTickets", "id", call.param("id"));
        if (ticket == null) {
            return "-1%没有该票";
        }
        JSONArray questions = questions(ticket);
        String[] answers = String.valueOf(call.param("answers")).split(",");
        for (int i = 0; i < questions.size(); i++) {
            if (i >= answers.length || !answers[i].equals(questions.getJSONObject(i).getString("answer"))) {
                return "-3%回答错误，未能抢到票";
            }
        }
        JSONObject result = grab(store, user, ticket.getString("id"));
        if (result.getIntValue("code") != 0) {
            return result.getIntValue("code") + "%" + result.getString("msg");
        }
        return "0%抢票成功%" + result.toJSONString();
    }

    /** address_list: the user's addresses. */
    private static JSONObject addresses(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : mine(store, "ticketAddresses", user)) {
            list.add(pick(a, "id", "name", "telephone", "address"));
        }
        JSONObject reply = StartupRoutes.ok();
        reply.put("address_list", list);
        return reply;
    }

    /** Address {token, id ("" for a new one), name, telephone, address}: saved; its id is address_id. */
    private static JSONObject saveAddress(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONObject key = call.key();
        JSONObject address;
        if (key.getString("id") == null || key.getString("id").isEmpty()) {
            address = new JSONObject();
            address.put("id", store.newId());
            address.put("userId", user.getString("id"));
            store.list("ticketAddresses").add(address);
        } else {
            address = address(store, user, key.getString("id"));
            if (address == null) {
                return StartupRoutes.fail(-1, "没有该地址");
            }
        }
        address.put("name", key.getString("name"));
        address.put("telephone", key.getString("telephone"));
        address.put("address", key.getString("address"));
        JSONObject reply = StartupRoutes.ok();
        reply.put("address_id", address.getString("id"));
        return reply;
    }

    /** Address {token, id}: removed. */
    private static JSONObject deleteAddress(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONObject address = address(store, user, call.key().getString("id"));
        if (address == null) {
            return StartupRoutes.fail(-1, "没有该地址");
        }
        store.list("ticketAddresses").remove(address);
        return StartupRoutes.ok();
    }

    /** Ticket {id (the user's ticket), token, addressId}: where the ticket goes. */
    private static JSONObject submitInfo(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONObject mine = myTicket(store, user, call.key().getString("id"));
        if (mine == null) {
            return StartupRoutes.fail(-1, "没有该票");
        }
        JSONObject address = address(store, user, call.key().getString("addressId"));
        if (address == null) {
            return StartupRoutes.fail(-1, "请选择收货地址");
        }
        mine.put("addressId", address.getString("id"));
        store.object("ticketLastAddress").put(user.getString("id"), address.getString("id"));
        return StartupRoutes.ok();
    }

    /** myTicket_list: the sent page of the user's tickets, newest first. */
    private static JSONObject myTickets(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        int pageSize = call.intParam("pagesize", 10);
        int page = call.intParam("currentPage", 1);
        List<JSONObject> all = mine(store, "myTickets", user);
        JSONArray list = new JSONArray();
        for (Object item : Store.page(all, pageSize, page)) {
            JSONObject row = pick((JSONObject) item, "id", "title");
            row.put("url", PAGES + "my-ticket.html?id=" + row.getString("id"));
            list.add(row);
        }
        JSONObject reply = StartupRoutes.ok();
        reply.put("myTicket_list", list);
        reply.put("currentpage", Store.hasMore(all.size(), pageSize, page) ? page : -1);
        return reply;
    }

    /** The user's ticket leaves their tickets and goes back to the stock. */
    private static JSONObject returnTicket(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONObject mine = myTicket(store, user, call.param("id"));
        if (mine == null) {
            return StartupRoutes.fail(-1, "没有该票");
        }
        store.list("myTickets").remove(mine);
        JSONObject ticket = store.find("grabTickets", "id", mine.getString("ticketId"));
        if (ticket != null) {
            ticket.put("stock", ticket.getIntValue("stock") + 1);
        }
        return StartupRoutes.ok();
    }

    /** A ticket's page (the app loads the list's url with the id after it). */
    private static Object ticketPage(Store store, Call call) {
        JSONObject ticket = store.find("grabTickets", "id", call.param("id"));
        if (ticket == null) {
            return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "没有该票");
        }
        return page(ticket.getString("title"), ticket.getString("detail"), "剩余：" + ticket.getIntValue("stock") + "张");
    }

    /** A grabbed ticket's page: how it is used, and where it goes once an address is given. */
    private static Object myTicketPage(Store store, Call call) {
        JSONObject mine = store.find("myTickets", "id", call.param("id"));
        if (mine == null) {
            return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "没有该票");
        }
        JSONObject address = store.find("ticketAddresses", "id", mine.getString("addressId"));
        String use = mine.getIntValue("ticketStyle") != 0 ? "凭二维码入场"
                : address == null ? "尚未填写收货信息"
                : "寄往：" + address.getString("name") + " " + address.getString("address");
        return page(mine.getString("title"), use, "");
    }

    private static String page(String title, String line1, String line2) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + line1 + "</p><p>" + line2 + "</p></body></html>";
    }

    private static JSONArray questions(JSONObject ticket) {
        JSONArray questions = ticket.getJSONArray("questions");
        return questions == null ? new JSONArray() : questions;
    }

    /** The items of the named list that belong to user. */
    private static List<JSONObject> mine(Store store, String list, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : items(store.list(list))) {
            if (user.getString("id").equals(item.getString("userId"))) {
                out.add(item);
            }
        }
        return out;
    }

    private static JSONObject myTicket(Store store, JSONObject user, String id) {
        JSONObject mine = store.find("myTickets", "id", id);
        return mine != null && user.getString("id").equals(mine.getString("userId")) ? mine : null;
    }

    private static JSONObject address(Store store, JSONObject user, String id) {
        JSONObject address = store.find("ticketAddresses", "id", id);
        return address != null && user.getString("id").equals(address.getString("userId")) ? address : null;
    }

    private static List<JSONObject> items(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (Object item : array) {
            out.add((JSONObject) item);
        }
        return out;
    }

    private static JSONObject pick(JSONObject from, String... names) {
        JSONObject out = new JSONObject();
        for (String name : names) {
            out.put(name, from.get(name));
        }
        return out;
    }
}
