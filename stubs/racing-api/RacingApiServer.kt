/*
 * Stand-in for the racing web service (the "turf" API behind ServiceConfig.baseURL), which can't be
 * had here. A small HTTP server (JDK HttpServer + Gson) answering every path of WebServiceAPI from
 * racing-data.json, in the JSON shapes of the app's models; users and favourites live in memory.
 *
 * Days: the data holds races for dayOffset -1, 0 and +1, i.e. yesterday, today and tomorrow of the
 * moment the server answers. Today's finished races (those with a finishState) are spread between
 * 00:00 and now and its other races between now and 23:59, in the order of their nominal "time", so
 * today always has both. Other days use the nominal time. Ids depend only on the day offset:
 *   meeting id = (dayOffset + 2) * 100 + meetingNumber      race id = meetingId * 10 + raceNumber
 *   101 VINCENNES R1 (yesterday, trot)  1011-1014, all "Arrivée officielle" with reports;
 *       1013 = yesterday's quinté (press; reports from 102, 26, 10, 20), 1014: no Betclic odds/report
 *   102 CHANTILLY R2 (yesterday, plat)  1021 official; 1022 official, no ZEturf odds/report;
 *       1023 "Annulée" (no ranking, no reports)
 *   201 PARIS-LONGCHAMP R1 (today)      2011 finished, reports 102, 26, 10, 20; 2012 finished, reports
 *       102, 26, 20 (no Betclic), horse 7 non-starter; 2013 today's quinté, to come (press, 16 horses);
 *       2014 to come, no Betclic odds
 *   202 ENGHIEN R2 (today, trot)        2021 "Arrivée provisoire" with reports from 102 and 26 only;
 *       2022 to come with press, horse 3 non-starter; 2023 to come, no ZEturf odds
 *   301 AUTEUIL R1 (tomorrow)           3011-3014 to come, 3013 = tomorrow's quinté (press), 3014 no Betclic odds
 *   302 CAGNES-SUR-MER R2 (tomorrow)    3021-3023 to come, no Betclic odds (3023: PMU and PMU.fr odds only)
 * Races still to come have no ranking and no reports (report/race/{id} answers empty lists).
 * A quinté is a race with isBetTierceQuarteQuinte true (the data also sets quinte "1").
 * Bookmakers 102 PMU, 26 PMU.fr, 10 Betclic, 20 ZEturf, 42 LeTurf, 47 Genybet.
 * User 1 exists from the start with favourites race 2013, meeting 201 and the quinté; created users
 * get 2, 3, ...
 * "{base}" in the data is replaced by baseUrl. Binary paths are served by the HTTP handler only:
 * static/<name> from the data file's static/ folder, casaque/... (one PNG), go/<name> (a tiny page).
 */
package stubs.racingapi

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Clock
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class RacingApiServer(dataFile: File = File("stubs/racing-api/racing-data.json")) {

    private class ApiError(val status: Int, message: String) : Exception(message)

    private val data = JsonParser().parse(dataFile.readText()).asJsonObject
    private val staticDir = File(dataFile.absoluteFile.parentFile, "static")
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val dateTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val betTypes = data.arr("betTypes").associateBy { it.str("label") }
    private val users = LinkedHashMap<Int, JsonObject>()
    private val favs = ArrayList<JsonObject>()  // stored as {id, id_user, type, id_race | id_meeting, id_notif}
    private var nextFavId = 1
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** The clock the schedule is computed from; tests may replace it. */
    var clock: Clock = Clock.systemDefaultZone()

    val baseUrl: String get() = "http://127.0.0.1:${server?.address?.port ?: 0}/turf/"

    init {
        data.arr("users").forEach { users[it["id"].asInt] = it.deepCopy() }
        data.arr("favorites").forEach { addFav(it.deepCopy()) }
    }

    fun start(port: Int = 0): RacingApiServer {
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "racing-api").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            createContext("/") { handle(it) }
            setExecutor(pool)
            start()
        }
        executor = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    @Synchronized
    fun user(id: Int): JsonObject? = users[id]?.deepCopy()

    @Synchronized
    fun favorites(userId: Int): JsonObject {
        val races = schedule(now())
        val out = JsonObject()
        for (type in listOf("meeting", "race", "quinte")) {
            out.add(type, list(favs.filter { it.str("id_user") == "$userId" && it.str("type") == type }.map { favView(it, races) }))
        }
        return out
    }

    @Synchronized
    fun answer(method: String, path: String, body: String? = null): Pair<Int, String> = try {
        val parts = path.substringBefore('?').trim('/').split('/')
        val result = when (method.uppercase()) {
            "GET" -> get(parts)
            "POST" -> post(parts, parseBody(body))
            else -> throw ApiError(405, "Method $method not allowed")
        }
        200 to gson.toJson(result).replace("{base}", baseUrl)
    } catch (e: ApiError) {
        e.status to error(e.status, e.message)
    } catch (e: Exception) {
        500 to error(500, "Stand-in failure: $e")
    }

    /** A WSError body: type, title, detail, statusCode. */
    private fun error(status: Int, detail: String?): String {
        val title = mapOf(400 to "Bad Request", 404 to "Not Found", 405 to "Method Not Allowed")[status] ?: "Internal Server Error"
        return gson.toJson(JsonObject().apply {
            addProperty("type", title.lowercase().replace(' ', '_')); addProperty("title", title)
            addProperty("detail", detail); addProperty("statusCode", status)
        })
    }

    // region GET
    private fun get(p: List<String>): JsonElement {
        val now = now()
        val nowText = now.format(dateTimeFormat)
        fun races() = schedule(now)
        fun onDay(text: String) = day(text).let { d -> races().filter { it.str("dateTime")!!.startsWith(d) } }
        return when {
            p == listOf("configuration") -> data["configuration"]
            p == listOf("bookmaker") -> list(data.arr("bookmakers").sortedBy { it["order"]?.asInt ?: 99 })
            p.size == 2 && p[0] == "bookmaker" -> bookmaker(p[1])
            p.size == 3 && p[0] == "race" && p[1] == "date" -> list(onDay(p[2]).map(::light))
            p.size == 3 && p[0] == "meeting" && p[1] == "date" ->
                list(onDay(p[2]).map { it.obj("meeting") }.distinctBy { it["id"].asLong }.sortedBy { it["meetingNumber"].asInt })
            p.size == 3 && p[0] == "race" && p[1] == "meeting" -> {
                val races = races().filter { it.str("meetingId") == p[2] }.sortedBy { it["raceNumber"].asInt }
                if (races.isEmpty()) throw ApiError(404, "Unknown meeting ${p[2]}")
                list(races.map(::light))
            }
            p == listOf("race", "quinte", "last") ->
                races().lastOrNull { isQuinte(it) && it.str("dateTime")!! <= nowText } ?: throw ApiError(404, "No quinté has started yet")
            p == listOf("race", "quinte", "next") ->
                races().firstOrNull { isQuinte(it) && it.str("dateTime")!! > nowText } ?: throw ApiError(404, "No quinté to come")
            p.size == 2 && p[0] == "race" -> race(races(), p[1])
            p.size == 3 && p[0] == "report" && p[1] == "race" -> reports(race(races(), p[2]), null)
            p.size == 5 && p[0] == "report" && p[1] == "race" && p[3] == "bookmaker" ->
                reports(race(races(), p[2]), bookmaker(p[4]).str("id"))
            p.size == 2 && p[0] == "favorite" -> {
                val userId = p[1].toIntOrNull()?.takeIf { it in users } ?: throw ApiError(404, "Unknown user ${p[1]}")
                favorites(userId)
            }
            else -> throw ApiError(404, "Unknown path ${p.joinToString("/")}")
        }
    }

    private fun bookmaker(id: String) =
        data.arr("bookmakers").firstOrNull { it.str("id") == id } ?: throw ApiError(404, "Unknown bookmaker $id")

    private fun race(races: List<JsonObject>, id: String) =
        races.firstOrNull { it.str("id") == id } ?: throw ApiError(404, "Unknown race $id")

    private fun day(text: String): String = try {
        LocalDate.parse(text).toString()
    } catch (e: Exception) {
        throw ApiError(404, "Unknown date $text (expected yyyy-MM-dd)")
    }

    private fun isQuinte(race: JsonObject) = race.str("isBetTierceQuarteQuinte") == "true" || race.str("quinte") == "1"

    /** Reports of a race: the bets of every (or one) bookmaker, the headers of those bets, which bookmakers have reports. */
    private fun reports(race: JsonObject, onlyBookmaker: String?): JsonObject {
        val all = race.arr("reports")
        val kept = all.filter { onlyBookmaker == null || it.str("bookmakerId") == onlyBookmaker }
        val bets = kept.flatMap { it.arr("bets") }
        val headers = data.arr("reportHeaders").filter { h ->
            bets.any { b ->
                b.obj("betType").str("label") == h.str("type") && (h.str("subType").isNullOrEmpty() || h.str("subType") == b.str("betSubType"))
            }
        }
        return JsonObject().apply {
            add("reportHeader", list(headers))
            add("reports", JsonObject().apply { kept.forEach { add(it.str("bookmakerId"), it) } })
            add("menu", JsonObject().apply {
                data.arr("bookmakers").forEach { b -> addProperty(b.str("id"), all.any { it.str("bookmakerId") == b.str("id") }) }
            })
        }
    }
    // endregion

    // region POST
    private fun post(p: List<String>, body: JsonObject): JsonElement = when (p.joinToString("/")) {
        "user/create" -> {
            val id = (users.keys.maxOrNull() ?: 0) + 1
            val user = JsonObject().apply { addProperty("id", id) }
            body.entrySet().filter { it.key != "id" && !it.value.isJsonNull }.forEach { (k, v) -> user.add(k, v.deepCopy()) }
            if (user.str("tok_bin_type_notif") == null) user.addProperty("tok_bin_type_notif", "7")
            users[id] = user
            user
        }
        "user/update" -> {
            val id = body.str("id")?.toIntOrNull() ?: throw ApiError(400, "user/update needs an id")
            val user = users[id] ?: throw ApiError(404, "Unknown user $id")
            body.entrySet().filter { !it.value.isJsonNull }.forEach { (k, v) -> user.add(k, v.deepCopy()) }
            user.addProperty("id", id)
            user
        }
        "favorite/create" -> {
            val races = schedule(now())
            val (user, type, target) = favKey(body)
            when (type) {
                "race" -> race(races, target!!)
                "meeting" -> if (races.none { it.str("meetingId") == target }) throw ApiError(404, "Unknown meeting $target")
            }
            val fav = findFav(user, type, target) ?: addFav(JsonObject().apply {
                addProperty("id_user", user); addProperty("type", type)
                if (target != null) addProperty("id_$type", target)
                addProperty("id_notif", body.str("id_notif") ?: if (type == "quinte") "20" else "10")
            })
            favView(fav, races)
        }
        "favorite/delete" -> {
            val (user, type, target) = favKey(body)
            val fav = findFav(user, type, target) ?: throw ApiError(404, "No $type favourite ${target ?: ""} for user $user")
            favs.remove(fav)
            JsonObject().apply { addProperty("deleted", true); addProperty("id", fav.str("id")); addProperty("type", type) }
        }
        else -> throw ApiError(404, "Unknown path ${p.joinToString("/")}")
    }

    private fun parseBody(body: String?): JsonObject = try {
        if (body.isNullOrBlank()) JsonObject() else JsonParser().parse(body).asJsonObject
    } catch (e: Exception) {
        throw ApiError(400, "Body is not a JSON object")
    }

    /** (user id, type, race or meeting id) of a FavoriteBody, checked. */
    private fun favKey(body: JsonObject): Triple<String, String, String?> {
        val user = body.str("id_user")?.takeIf { it.toIntOrNull() in users }
            ?: throw ApiError(404, "Unknown user ${body.str("id_user")}")
        val type = body.str("type")
        val target = when (type) {
            "race", "meeting" -> body.str("id_$type") ?: throw ApiError(400, "A $type favourite needs id_$type")
            "quinte" -> null
            else -> throw ApiError(400, "Unknown favourite type $type (race, meeting or quinte)")
        }
        return Triple(user, type, target)
    }

    private fun findFav(user: String, type: String, target: String?) =
        favs.firstOrNull { it.str("id_user") == user && it.str("type") == type && it.str("id_$type") == target }

    private fun addFav(fav: JsonObject): JsonObject = fav.apply { addProperty("id", nextFavId++); favs.add(this) }

    /** A stored favourite in the shape of RaceFav, MeetingFav or QuinteFav (all strings). */
    private fun favView(fav: JsonObject, races: List<JsonObject>): JsonObject {
        val type = fav.str("type")!!
        val out = JsonObject()
        val put = { k: String, v: String? -> if (v != null) out.addProperty(k, v) }
        put("id", fav.str("id")); put("id_user", fav.str("id_user"))
        if (type != "quinte") put("id_$type", fav.str("id_$type"))
        put("id_notif", fav.str("id_notif"))
        val finished = { r: JsonObject -> if (r.str("finishState").isNullOrEmpty()) "0" else "1" }
        if (type == "race") races.firstOrNull { it.str("id") == fav.str("id_race") }?.let { r ->
            put("date", r.str("dateTime")); put("race_name", r.str("raceName")); put("is_quinte", if (isQuinte(r)) "1" else "0")
            put("hippodrome", r.obj("meeting").str("raceName")); put("is_finish", finished(r))
        }
        if (type == "meeting") races.filter { it.str("meetingId") == fav.str("id_meeting") }.takeIf { it.isNotEmpty() }?.let { rs ->
            val meeting = rs.first().obj("meeting")
            put("date", meeting.str("datetime")); put("hippodrome", meeting.str("raceName"))
            put("is_finish", if (rs.all { finished(it) == "1" }) "1" else "0")
        }
        return out
    }
    // endregion

    // region Schedule
    private fun now() = LocalDateTime.now(clock).withNano(0)

    /** Every race of the three days as the complete Race JSON (with meeting, horses, press, reports), sorted by time. */
    private fun schedule(now: LocalDateTime): List<JsonObject> {
        val out = ArrayList<JsonObject>()
        for (day in data.arr("days")) {
            val offset = day["dayOffset"].asInt
            val date = now.toLocalDate().plusDays(offset.toLong())
            val rawRaces = day.arr("meetings").flatMap { it.arr("races") }
            val times = if (offset == 0) todayTimes(rawRaces, date, now)
                else rawRaces.associateWith { date.atTime(LocalTime.parse(it.str("time"))) }
            for (m in day.arr("meetings")) {
                val meetingId = (offset + 2) * 100L + m["meetingNumber"].asInt
                val races = m.arr("races")
                val meeting = JsonObject().apply {
                    addProperty("id", meetingId)
                    m.entrySet().filter { it.key != "races" }.forEach { (k, v) -> add(k, v) }
                    addProperty("datetime", races.minOf { times.getValue(it) }.format(dateTimeFormat))
                    addProperty("raceCount", races.size)
                }
                races.forEach { out.add(fullRace(it, meetingId * 10 + it["raceNumber"].asInt, meeting, times.getValue(it))) }
            }
        }
        return out.sortedBy { it.str("dateTime") }
    }

    /** Today: finished races spread over 00:00..now, the others over now..23:59, each group in nominal order. */
    private fun todayTimes(races: List<JsonObject>, date: LocalDate, now: LocalDateTime): Map<JsonObject, LocalDateTime> {
        val nowSec = now.toLocalTime().toSecondOfDay().toLong()
        val endSec = 86_399L
        val (done, coming) = races.sortedBy { it.str("time") }.partition { !it.str("finishState").isNullOrEmpty() }
        val times = HashMap<JsonObject, LocalDateTime>()
        done.forEachIndexed { k, r ->
            val t = nowSec * (k + 1) / (done.size + 1)
            times[r] = date.atStartOfDay().plusSeconds(t - t % 60)
        }
        coming.forEachIndexed { k, r ->
            val t = minOf(endSec, nowSec + maxOf(1L, (endSec - nowSec) * (k + 1) / (coming.size + 1)))
            val ceil = (t + 59) / 60 * 60
            times[r] = date.atStartOfDay().plusSeconds(if (ceil <= endSec && ceil > nowSec) ceil else t)
        }
        return times
    }

    private fun fullRace(raw: JsonObject, id: Long, meeting: JsonObject, time: LocalDateTime): JsonObject {
        val race = JsonObject()
        race.addProperty("id", id)
        race.addProperty("dateTime", time.format(dateTimeFormat))
        race.addProperty("meetingId", meeting["id"].asLong)
        raw.entrySet().filter { it.key !in setOf("time", "reports", "press", "horses") }
            .forEach { (k, v) -> race.add(k, v.deepCopy()) }
        race.add("meeting", meeting)
        val horses = raw.arr("horses")
        race.add("horses", list(horses.map { it.deepCopy() }))
        race.addProperty("horsesStartedCount", horses.count { it.str("notStarted") != "true" })
        if (raw.has("press")) race.add("press", list(raw.arr("press").map { p ->
            JsonObject().apply {
                addProperty("raceId", id); addProperty("date", time.toLocalDate().toString())
                p.entrySet().forEach { (k, v) -> add(k, v) }
            }
        }))
        val reports = raw.getAsJsonObject("reports")?.entrySet().orEmpty()
        race.add("reports", list(reports.map { (bookmakerId, bets) -> report(id, bookmakerId.toLong(), bets.asJsonArray) }))
        return race
    }

    /** One Report: the bookmaker's bets (betType resolved from betTypes) and the distinct bet types. */
    private fun report(raceId: Long, bookmakerId: Long, bets: JsonArray): JsonObject {
        val types = LinkedHashMap<String, JsonObject>()
        val out = bets.mapIndexed { i, e ->
            val b = e.asJsonObject
            val type = betTypes[b.str("type")] ?: throw IllegalStateException("Unknown bet type ${b.str("type")} in the data")
            types[b.str("type")!!] = type
            JsonObject().apply {
                addProperty("id", raceId * 100_000 + bookmakerId * 100 + i)
                addProperty("raceId", raceId); addProperty("bookmakerId", bookmakerId)
                add("betType", type.deepCopy()); b["subType"]?.let { add("betSubType", it) }
                add("combination", b["combination"]); add("odds", b["odds"])
            }
        }
        return JsonObject().apply {
            addProperty("bookmakerId", bookmakerId); addProperty("raceId", raceId)
            add("bets", list(out)); add("betsTypes", list(types.values.map { it.deepCopy() }))
        }
    }

    /** A race as listed by date or meeting: without horses, press and reports. */
    private fun light(race: JsonObject) = race.deepCopy().apply { remove("horses"); remove("press"); remove("reports") }
    // endregion

    // region HTTP
    private fun handle(ex: HttpExchange) {
        ex.use {
            val path = ex.requestURI.path
            val rel = path.removePrefix("/turf/")
            val staticName = Regex("static/([A-Za-z0-9._-]+)").matchEntire(rel)?.groupValues?.get(1)
            val file = when {
                ex.requestMethod != "GET" -> null
                staticName != null -> File(staticDir, staticName)
                rel.startsWith("casaque/") -> File(staticDir, "casaque.png")
                else -> null
            }
            val json = "application/json; charset=utf-8"
            when {
                !path.startsWith("/turf/") -> reply(ex, 404, json, error(404, "Unknown path $path (the API is under /turf/)"))
                file != null && file.isFile -> reply(ex, 200, "image/png", file.readBytes())
                ex.requestMethod == "GET" && rel.startsWith("go/") -> {
                    val name = rel.removePrefix("go/").filter { it.isLetterOrDigit() }
                    reply(ex, 200, "text/html; charset=utf-8", "<html><body><h1>$name</h1><p>Racing API stand-in.</p></body></html>")
                }
                else -> {
                    val (status, text) = answer(ex.requestMethod, rel, ex.requestBody.readBytes().toString(Charsets.UTF_8))
                    reply(ex, status, json, text)
                }
            }
        }
    }

    private fun reply(ex: HttpExchange, status: Int, type: String, text: String) = reply(ex, status, type, text.toByteArray())

    private fun reply(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
    // endregion
}

private fun JsonObject.arr(key: String): List<JsonObject> = getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()
private fun JsonObject.obj(key: String): JsonObject = getAsJsonObject(key)
private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString
private fun list(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

/** Runs the stand-in on 127.0.0.1 (port args[0], default 8765) until the process is stopped. */
fun main(args: Array<String>) {
    val server = RacingApiServer().start(args.getOrNull(0)?.toInt() ?: 8765)
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println(server.baseUrl)
    Thread.currentThread().join()
}
