// Replacement of the app's API server: the homework endpoints (knowledge tree, questions made by code, homework, students' submissions).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Homework endpoints. The knowledge tree (grade, book, term, group, point) is built from the tables below and
 * every point's questions are made from its question id, so the same id always gives the same question.
 * Homework, submissions and the teachers' last selections live in memory, one set per server; the server runs
 * endpoints one at a time under its lock. Registered from ApiServer's constructor through {@link #register(ApiServer)}.
 */
final class HomeworkApi {

    static final int CHOICE = 1;
    static final int FILL = 3;
    static final int RIGHT = 2;
    static final int WRONG = 1;
    static final int MAX_QUESTIONS = 50;

    // ---------------------------------------------------------------- knowledge tree (tables)

    static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
    static final String[] BOOKS = {"人教版", "北师大版", "苏教版"};
    static final String[] TERMS = {"上学期", "下学期"};

    // question kinds
    static final int NONE = 0, ADD10 = 1, SUB10 = 2, ADD9 = 3, ADD20C = 4, SUB9 = 5, SUB20B = 6, TENS = 7,
            ADD2_1 = 8, ADD2_2 = 9, SUB2_2 = 10, CHAIN = 11, MUL25 = 12, MUL69 = 13, DIV26 = 14, DIV79 = 15,
            MIX = 16, PAREN = 17, ADD3 = 18, SUB3 = 19, MUL2_1 = 20, MUL3_1 = 21, DIV2_1 = 22, DIV3_1 = 23,
            MUL_TENS = 24, MUL2_2 = 25, MUL3_2 = 26, DIV_TENS = 27, DIV_2D = 28, MIX3 = 29, DEC_ADD = 30,
            DEC_SUB = 31, DEC_MUL_INT = 32, DEC_MUL_DEC = 33, DEC_DIV_INT = 34, DIV_BY_DEC = 35, GCD = 36,
            LCM = 37, FRAC_SAME = 38, FRAC_DIFF = 39, FRAC_MUL_INT = 40, FRAC_MUL = 41, PERCENT = 42,
            PROPORTION = 43;

    /** UNITS[grade][term] = groups; a group is {name, point name, kind, point name, kind, ...}. */
    static final Object[][][][] UNITS = {
        { // 一年级
            {{"10以内的加法和减法", "10以内的加法", ADD10, "10以内的减法", SUB10, "整理和复习", NONE},
             {"20以内的进位加法", "9加几", ADD9, "8、7、6加几", ADD20C}},
            {{"20以内的退位减法", "十几减9", SUB9, "十几减几", SUB20B},
             {"100以内的加法和减法（一）", "整十数加、减整十数", TENS, "两位数加一位数", ADD2_1}}
        },
        { // 二年级
            {{"100以内的加法和减法（二）", "两位数加两位数", ADD2_2, "两位数减两位数", SUB2_2, "连加、连减", CHAIN},
             {"表内乘法", "2～5的乘法口诀", MUL25, "6～9的乘法口诀", MUL69, "整理和复习", NONE}},
            {{"表内除法", "用2～6的乘法口诀求商", DIV26, "用7～9的乘法口诀求商", DIV79},
             {"混合运算", "没有括号的混合运算", MIX, "有括号的混合运算", PAREN}}
        },
        { // 三年级
            {{"万以内的加法和减法", "三位数加三位数", ADD3, "三位数减三位数", SUB3},
             {"多位数乘一位数", "两位数乘一位数", MUL2_1, "三位数乘一位数", MUL3_1}},
            {{"除数是一位数的除法", "两位数除以一位数", DIV2_1, "三位数除以一位数", DIV3_1},
             {"两位数乘两位数", "口算乘法", MUL_TENS, "笔算乘法", MUL2_2}}
        },
        { // 四年级
            {{"三位数乘两位数", "三位数乘两位数", MUL3_2},
             {"除数是两位数的除法", "口算除法", DIV_TENS, "笔算除法", DIV_2D}},
            {{"四则运算", "四则混合运算", MIX3, "括号", PAREN},
             {"小数的加法和减法", "小数加法", DEC_ADD, "小数减法", DEC_SUB, "整理和复习", NONE}}
        },
        { // 五年级
            {{"小数乘法", "小数乘整数", DEC_MUL_INT, "小数乘小数", DEC_MUL_DEC},
             {"小数除法", "除数是整数的小数除法", DEC_DIV_INT, "一个数除以小数", DIV_BY_DEC}},
            {{"因数与倍数", "最大公因数", GCD, "最小公倍数", LCM},
             {"分数的加法和减法", "同分母分数加、减法", FRAC_SAME, "异分母分数加、减法", FRAC_DIFF}}
        },
        { // 六年级
            {{"分数乘法", "分数乘整数", FRAC_MUL_INT, "分数乘分数", FRAC_MUL},
             {"百分数", "求一个数的百分之几是多少", PERCENT}},
            {{"比例", "解比例", PROPORTION},
             {"总复习", "数的运算", MIX3, "整理和复习", NONE}}
        }
    };

    static final class Node {
        final long id;
        final String name;
        final Node parent;
        final int kind;
        final List<Node> children = new ArrayList<>();
        int questionCount;

        Node(long id, String name, Node parent, int kind) {
            this.id = id;
            this.name = name;
            this.parent = parent;
            this.kind = kind;
        }

        boolean isPoint() {
            return id >= 10000;
        }

        /** Ids of the ancestors from the grade down, comma-joined ("" for a grade). */
        String parentAll() {
            List<String> ids = new ArrayList<>();
            for (Node n = parent; n != null; n = n.parent) {
                ids.add(0, String.valueOf(n.id));
            }
            return String.join(",", ids);
        }
    }

    /** Grades in order; ids: grade g, book g*10+b, term book*10+t, group term*10+u, point group*10+p. */
    static final List<Node> TREE = new ArrayList<>();
    static final Map<Long, Node> NODES = new HashMap<>();

    static {
        for (int g = 0; g < GRADES.length; g++) {
            Node grade = add(new Node(g + 1, GRADES[g], null, NONE));
            TREE.add(grade);
            for (int b = 0; b < BOOKS.length; b++) {
                Node book = add(new Node(grade.id * 10 + b + 1, BOOKS[b], grade, NONE));
                for (int t = 0; t < TERMS.length; t++) {
                    Node term = add(new Node(book.id * 10 + t + 1, TERMS[t], book, NONE));
                    Object[][] groups = UNITS[g][t];
                    for (int u = 0; u < groups.length; u++) {
                        Node group = add(new Node(term.id * 10 + u + 1, (String) groups[u][0], term, NONE));
                        for (int p = 1; p + 1 < groups[u].length; p += 2) {
                            Node point = add(new Node(group.id * 10 + (p + 1) / 2, (String) groups[u][p], group,
                                    (Integer) groups[u][p + 1]));
                            point.questionCount = point.kind == NONE ? 0 : 8 + (int) (point.id * 7 % 5);
                        }
                    }
                }
            }
            sumCounts(grade);
        }
    }

    private static Node add(Node n) {
        NODES.put(n.id, n);
        if (n.parent != null) {
            n.parent.children.add(n);
        }
        return n;
    }

    private static int sumCounts(Node n) {
        if (n.isPoint()) {
            return n.questionCount;
        }
        int sum = 0;
        for (Node c : n.children) {
            sum += sumCounts(c);
        }
        n.questionCount = sum;
        return sum;
    }

    static Node point(long id) {
        Node n = NODES.get(id);
        return n != null && n.isPoint() ? n : null;
    }

    // ---------------------------------------------------------------- questions made by code

    static final class Question {
        long id;
        Node point;
        int typeID;
        int hardId;
        String content;
        List<String> options = new ArrayList<>(); // choice: four options; fill-in: the one answer
        int right;                                // index of the right option

        long answerId(int i) {
            return id * 10 + i + 1;
        }

        String sign(int i) {
            return typeID == CHOICE ? String.valueOf((char) ('A' + i)) : "";
        }
    }

    private static final Map<Long, Question> QUESTIONS = new HashMap<>();

    /** Question ids are pointId*100+k, k = 1..questionCount of the point. */
    static synchronized Question question(long id) {
        Question q = QUESTIONS.get(id);
        if (q != null) {
            return q;
        }
        Node point = point(id / 100);
        int k = (int) (id % 100);
        if (point == null || k < 1 || k > point.questionCount) {
            return null;
        }
        Random r = new Random(id * 7919L + 17);
        Gen gen = generate(point.kind, r);
        q = new Question();
        q.id = id;
        q.point = point;
        q.typeID = k % 3 == 0 ? FILL : CHOICE;
        q.hardId = (k - 1) % 3 + 1;
        q.content = gen.stem + "（    ）";
        if (q.typeID == FILL) {
            q.options.add(gen.answer);
            q.right = 0;
        } else {
            List<String> wrong = new ArrayList<>();
            for (String c : gen.candidates) {
                if (!c.equals(gen.answer) && !wrong.contains(c)) {
                    wrong.add(c);
                }
            }
            Collections.shuffle(wrong, r);
            q.options.addAll(wrong.subList(0, 3));
            q.right = r.nextInt(4);
            q.options.add(q.right, gen.answer);
        }
        QUESTIONS.put(id, q);
        return q;
    }

    static List<Question> questionsOf(Node point) {
        List<Question> list = new ArrayList<>();
        for (int k = 1; k <= point.questionCount; k++) {
            list.add(question(point.id * 100 + k));
        }
        return list;
    }

    static final class Gen {
        String stem;
        String answer;
        List<String> candidates = new ArrayList<>();
    }

    private static int ri(Random r, int lo, int hi) {
        return lo + r.nextInt(hi - lo + 1);
    }

    private static Gen gi(String stem, long ans) {
        Gen g = new Gen();
        g.stem = stem;
        g.answer = String.valueOf(ans);
        long[] d = {1, -1, 10, -10, 2, -2, 100, -100, 11, -11, 3};
        for (long x : d) {
            if (ans + x >= 0) {
                g.candidates.add(String.valueOf(ans + x));
            }
        }
        return g;
    }

    private static String dec(long units, int scale) {
        BigDecimal v = BigDecimal.valueOf(units, scale).stripTrailingZeros();
        return v.scale() < 0 ? v.setScale(0).toPlainString() : v.toPlainString();
    }

    /** An answer of units/10^scale; the wrong options move it by one, ten, a hundred units or the decimal point. */
    private static Gen gd(String stem, long units, int scale) {
        Gen g = new Gen();
        g.stem = stem;
        g.answer = dec(units, scale);
        long[] d = {1, -1, 10, -10, 100, -100, 2, -2, 11};
        for (long x : d) {
            if (units + x > 0) {
                g.candidates.add(dec(units + x, scale));
            }
        }
        g.candidates.add(dec(units, scale + 1));
        g.candidates.add(dec(units * 10, scale));
        return g;
    }

    private static long gcd(long a, long b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    private static String frac(long num, long den) {
        long c = gcd(num, den);
        if (c == 0) {
            return "0";
        }
        num /= c;
        den /= c;
        return den == 1 ? String.valueOf(num) : num + "/" + den;
    }

    /** An answer of num/den (shown in lowest terms); the wrong options move its numerator or denominator. */
    private static Gen gf(String stem, long num, long den) {
        Gen g = new Gen();
        g.stem = stem;
        g.answer = frac(num, den);
        long c = gcd(num, den);
        long n = num / c;
        long d = den / c;
        long[][] moves = {{1, 0}, {0, 1}, {-1, 0}, {2, 0}, {0, 2}, {0, -1}, {3, 0}, {d, 0}, {1, 1}};
        for (long[] m : moves) {
            if (n + m[0] > 0 && d + m[1] > 0) {
                g.candidates.add(frac(n + m[0], d + m[1]));
            }
        }
        return g;
    }

    /** A numerator 1..den-1 with no common factor with den, so the fraction is in lowest terms. */
    private static int properNumerator(Random r, int den) {
        int n;
        do {
            n = ri(r, 1, den - 1);
        } while (gcd(n, den) != 1);
        return n;
    }

    static Gen generate(int kind, Random r) {
        int a, b, c, d, q;
        switch (kind) {
            case ADD10:
                a = ri(r, 0, 9);
                b = ri(r, 1, 10 - a);
                return gi(a + " + " + b + " = ", a + b);
            case SUB10:
                a = ri(r, 2, 10);
                b = ri(r, 1, a);
                return gi(a + " - " + b + " = ", a - b);
            case ADD9:
                b = ri(r, 2, 9);
                return r.nextBoolean() ? gi("9 + " + b + " = ", 9 + b) : gi(b + " + 9 = ", 9 + b);
            case ADD20C:
                a = ri(r, 6, 8);
                b = ri(r, 11 - a, 9);
                return gi(a + " + " + b + " = ", a + b);
            case SUB9:
                a = ri(r, 11, 18);
                return gi(a + " - 9 = ", a - 9);
            case SUB20B:
                a = ri(r, 11, 17);
                b = ri(r, a % 10 + 1, 9);
                return gi(a + " - " + b + " = ", a - b);
            case TENS:
                a = ri(r, 1, 9) * 10;
                b = ri(r, 1, 9) * 10;
                if (a + b <= 100 && r.nextBoolean()) {
                    return gi(a + " + " + b + " = ", a + b);
                }
                return gi(Math.max(a, b) + " - " + Math.min(a, b) + " = ", Math.abs(a - b));
            case ADD2_1:
                a = ri(r, 10, 89);
                b = ri(r, 1, 9);
                return gi(a + " + " + b + " = ", a + b);
            case ADD2_2:
                a = ri(r, 10, 89);
                b = ri(r, 10, 99 - a);
                return gi(a + " + " + b + " = ", a + b);
            case SUB2_2:
                a = ri(r, 20, 99);
                b = ri(r, 10, a - 1);
                return gi(a + " - " + b + " = ", a - b);
            case CHAIN:
                a = ri(r, 10, 50);
                b = ri(r, 5, 40);
                c = ri(r, 1, a + b - 1);
                return gi(a + " + " + b + " - " + c + " = ", a + b - c);
            case MUL25:
                a = ri(r, 2, 5);
                b = ri(r, 1, 9);
                return gi(a + " × " + b + " = ", a * b);
            case MUL69:
                a = ri(r, 6, 9);
                b = ri(r, 1, 9);
                return gi(b + " × " + a + " = ", a * b);
            case DIV26:
            case DIV79:
                d = kind == DIV26 ? ri(r, 2, 6) : ri(r, 7, 9);
                q = ri(r, 1, 9);
                return gi(d * q + " ÷ " + d + " = ", q);
            case MIX:
                a = ri(r, 2, 9);
                b = ri(r, 2, 9);
                if (r.nextBoolean()) {
                    c = ri(r, 1, 30);
                    return gi(c + " + " + a + " × " + b + " = ", c + a * b);
                }
                c = ri(r, 1, a * b);
                return gi(a + " × " + b + " - " + c + " = ", a * b - c);
            case PAREN:
                c = ri(r, 2, 9);
                if (r.nextBoolean()) {
                    a = ri(r, 1, 20);
                    b = ri(r, 1, 20);
                    return gi("(" + a + " + " + b + ") × " + c + " = ", (a + b) * c);
                }
                q = ri(r, 1, 9);
                b = ri(r, 1, 30);
                a = b + c * q;
                return gi("(" + a + " - " + b + ") ÷ " + c + " = ", q);
            case ADD3:
                a = ri(r, 100, 899);
                b = ri(r, 100, 999 - a);
                return gi(a + " + " + b + " = ", a + b);
            case SUB3:
                a = ri(r, 200, 999);
                b = ri(r, 100, a - 1);
                return gi(a + " - " + b + " = ", a - b);
            case MUL2_1:
                a = ri(r, 11, 99);
                b = ri(r, 2, 9);
                return gi(a + " × " + b + " = ", a * b);
            case MUL3_1:
                a = ri(r, 100, 999);
                b = ri(r, 2, 9);
                return gi(a + " × " + b + " = ", a * b);
            case DIV2_1:
                d = ri(r, 2, 9);
                q = ri(r, (10 + d - 1) / d, 99 / d);
                return gi(d * q + " ÷ " + d + " = ", q);
            case DIV3_1:
                d = ri(r, 2, 9);
                q = ri(r, (100 + d - 1) / d, 999 / d);
                return gi(d * q + " ÷ " + d + " = ", q);
            case MUL_TENS:
                a = ri(r, 11, 49);
                b = ri(r, 1, 9) * 10;
                return gi(a + " × " + b + " = ", a * b);
            case MUL2_2:
                a = ri(r, 11, 99);
                b = ri(r, 11, 99);
                return gi(a + " × " + b + " = ", a * b);
            case MUL3_2:
                a = ri(r, 100, 999);
                b = ri(r, 11, 99);
                return gi(a + " × " + b + " = ", (long) a * b);
            case DIV_TENS:
                d = ri(r, 1, 9) * 10;
                q = ri(r, 2, 9);
                return gi(d * q + " ÷ " + d + " = ", q);
            case DIV_2D:
                d = ri(r, 11, 99);
                q = ri(r, Math.max(2, (100 + d - 1) / d), 999 / d);
                return gi(d * q + " ÷ " + d + " = ", q);
            case MIX3:
                a = ri(r, 2, 9);
                b = ri(r, 2, 9);
                d = ri(r, 2, 9);
                q = ri(r, 2, 9);
                return gi(a + " × " + b + " + " + d * q + " ÷ " + d + " = ", a * b + q);
            case DEC_ADD:
                a = ri(r, 11, 999);
                b = ri(r, 11, 999);
                return gd(dec(a, 1) + " + " + dec(b, 1) + " = ", a + b, 1);
            case DEC_SUB:
                a = ri(r, 20, 999);
                b = ri(r, 11, a - 1);
                return gd(dec(a, 1) + " - " + dec(b, 1) + " = ", a - b, 1);
            case DEC_MUL_INT:
                a = ri(r, 11, 99);
                b = ri(r, 2, 9);
                return gd(dec(a, 1) + " × " + b + " = ", a * b, 1);
            case DEC_MUL_DEC:
                a = ri(r, 11, 99);
                b = ri(r, 11, 99);
                return gd(dec(a, 1) + " × " + dec(b, 1) + " = ", a * b, 2);
            case DEC_DIV_INT:
                b = ri(r, 2, 9);
                q = ri(r, 11, 99);
                return gd(dec(q * b, 1) + " ÷ " + b + " = ", q, 1);
            case DIV_BY_DEC:
                d = ri(r, 2, 9);
                q = ri(r, 2, 50);
                return gi(dec(q * d, 1) + " ÷ " + dec(d, 1) + " = ", q);
            case GCD: {
                int g = ri(r, 2, 12);
                int m, n;
                do {
                    m = ri(r, 1, 9);
                    n = ri(r, m + 1, 10);
                } while (gcd(m, n) != 1);
                return gi(g * m + " 和 " + g * n + " 的最大公因数是", g);
            }
            case LCM:
                a = ri(r, 2, 12);
                do {
                    b = ri(r, 2, 15);
                } while (b == a);
                return gi(a + " 和 " + b + " 的最小公倍数是", (long) a * b / gcd(a, b));
            case FRAC_SAME:
                d = ri(r, 3, 12);
                a = ri(r, 1, d - 1);
                b = ri(r, 1, d - 1);
                if (r.nextBoolean() && a != b) {
                    return gf(Math.max(a, b) + "/" + d + " - " + Math.min(a, b) + "/" + d + " = ", Math.abs(a - b), d);
                }
                return gf(a + "/" + d + " + " + b + "/" + d + " = ", a + b, d);
            case FRAC_DIFF: {
                int d1 = ri(r, 2, 6);
                int d2;
                do {
                    d2 = ri(r, 2, 9);
                } while (d2 == d1);
                a = properNumerator(r, d1);
                b = properNumerator(r, d2);
                return gf(a + "/" + d1 + " + " + b + "/" + d2 + " = ", a * d2 + b * d1, d1 * d2);
            }
            case FRAC_MUL_INT:
                d = ri(r, 2, 12);
                a = properNumerator(r, d);
                b = ri(r, 2, 9);
                return gf(a + "/" + d + " × " + b + " = ", a * b, d);
            case FRAC_MUL: {
                int d1 = ri(r, 2, 9);
                int d2 = ri(r, 2, 9);
                a = properNumerator(r, d1);
                b = properNumerator(r, d2);
                return gf(a + "/" + d1 + " × " + b + "/" + d2 + " = ", a * b, d1 * d2);
            }
            case PERCENT:
                b = ri(r, 1, 20) * 20;
                a = ri(r, 1, 19) * 5;
                return gi(b + " 的 " + a + "% 是", b * a / 100);
            case PROPORTION: {
                a = ri(r, 2, 9);
                int x = ri(r, 1, 12);
                int m = ri(r, 2, 5);
                return gi("x : " + a + " = " + x * m + " : " + a * m + "，x = ", x);
            }
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }

    /** Whether a fill-in answer equals the right one: same text, same number, or the same fraction. */
    static boolean sameAnswer(String given, String right) {
        String g = given == null ? "" : given.replace(" ", "").replace("（", "").replace("）", "").trim();
        if (g.equals(right)) {
            return true;
        }
        try {
            long[] x = fraction(g);
            long[] y = fraction(right);
            if (x != null && y != null) {
                return x[0] * y[1] == y[0] * x[1];
            }
            return new BigDecimal(g).compareTo(new BigDecimal(right)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static long[] fraction(String s) {
        int i = s.indexOf('/');
        if (i < 0) {
            return s.matches("-?\\d+") ? new long[]{Long.parseLong(s), 1} : null;
        }
        long den = Long.parseLong(s.substring(i + 1));
        return den == 0 ? null : new long[]{Long.parseLong(s.substring(0, i)), den};
    }

    // ---------------------------------------------------------------- state

    static final class Homework {
        long id;
        String teacherUuid;
        String name;
        String want;
        String knowledge;
        String parentAll;
        String selectjson;
        int genre;
        long indate;
        boolean deleted;
        final List<Long> questionIds = new ArrayList<>();
        final List<String> teamIds = new ArrayList<>();
        final List<String> groupNames = new ArrayList<>();
        final Set<String> students = new LinkedHashSet<>();   // members of the groups when it was set
        final Map<String, Submission> subs = new LinkedHashMap<>();
    }

    static final class Given {
        long answerId;     // the chosen option (choice), 0 otherwise
        String content = "";
        String sign = "";
        boolean answered;
        boolean right;
        int length;
    }

    static final class Submission {
        long id;
        String studentUuid;
        long time;
        int length;
        int rightCount;
        int errorCount;
        final Map<Long, Given> given = new HashMap<>();
    }

    private final ApiServer s;
    private final Map<Long, Homework> homework = new LinkedHashMap<>();
    private final Map<Long, Submission> logs = new HashMap<>();
    private final Map<Long, int[]> answered = new HashMap<>();                 // question id -> {right, answered}
    private final Map<String, Map<Long, Integer>> shown = new HashMap<>();     // teacher -> question id -> times offered
    private final Map<String, LinkedHashMap<Long, Integer>> lastSelection = new HashMap<>(); // teacher -> point -> count
    private long nextHomeworkId = 1001;
    private long nextLogId = 5001;

    private HomeworkApi(ApiServer s) {
        this.s = s;
    }

    static void register(ApiServer s) {
        HomeworkApi h = new HomeworkApi(s);
        h.on("teacherqudata/selectmathsubject", h::selectMathSubject);
        h.on("teacherqudata/submitsubjectandquestion", h::submitSubjectAndQuestion);
        h.on("teacherqudata/submitSubjectAndQuestionIds", h::submitSubjectAndQuestionIds);
        h.on("teacherqudata/teacherSelectQuestion", h::teacherSelectQuestion);
        h.on("teacherqudata/replacequestion", h::replaceQuestion);
        h.on("teacherqudata/fastselectquestion", h::fastSelectQuestion);
        h.on("teacherqudata/homeworksubmit", h::homeworkSubmit);
        h.on("teacherqudata/homeworklist", h::homeworkList);
        h.on("teacherqudata/homeworkresult", h::homeworkResult);
        h.on("teacherqudata/homeworkdel", h::homeworkDel);
        h.on("teacherqudata/homeworkquestionresult", h::homeworkQuestionResult);
        h.on("studentqudata/homeworkrank", h::homeworkRank);
        h.on("studentqudata/studenthomeworkdetail", h::studentHomeworkDetail);
        // the students' side
        h.on("studentqudata/studenthomeworklist", h::studentHomeworkList);
        h.on("studentqudata/homeworkquestions", h::homeworkQuestions);
        h.on("studentqudata/submithomework", h::submitHomework);
    }

    private void on(String path, ApiServer.Endpoint e) {
        s.route(path, true, e);
    }

    // ---------------------------------------------------------------- helpers

    private static ApiServer.ApiException fail(String msg) {
        return new ApiServer.ApiException(msg);
    }

    private static ApiServer.User teacher(ApiServer.Request r) throws ApiServer.ApiException {
        if (r.user.userType != 2) {
            throw fail("只有老师可以使用该功能");
        }
        return r.user;
    }

    private static long longParam(ApiServer.Request r, String name) throws ApiServer.ApiException {
        String v = r.param(name);
        if (v == null || v.trim().isEmpty()) {
            throw fail("缺少参数" + name);
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw fail("参数" + name + "有误");
        }
    }

    private static JsonArray jsonArray(ApiServer.Request r, String name) throws ApiServer.ApiException {
        String v = r.param(name);
        if (v == null || v.trim().isEmpty()) {
            throw fail("缺少参数" + name);
        }
        try {
            JsonElement e = new Gson().fromJson(v, JsonElement.class);
            if (e == null || !e.isJsonArray()) {
                throw fail("参数" + name + "有误");
            }
            return e.getAsJsonArray();
        } catch (RuntimeException e) {
            throw fail("参数" + name + "有误");
        }
    }

    private static long getLong(JsonObject o, String key) throws ApiServer.ApiException {
        try {
            return o.get(key).getAsLong();
        } catch (RuntimeException e) {
            throw fail("参数" + key + "有误");
        }
    }

    private static List<Long> idList(String text) throws ApiServer.ApiException {
        List<Long> ids = new ArrayList<>();
        if (text == null) {
            return ids;
        }
        for (String p : text.split(",")) {
            if (p.trim().isEmpty()) {
                continue;
            }
            try {
                ids.add(Long.parseLong(p.trim()));
            } catch (NumberFormatException e) {
                throw fail("题目编号有误");
            }
        }
        return ids;
    }

    private Homework ownHomework(ApiServer.Request r) throws ApiServer.ApiException {
        long id = longParam(r, "homeworkid");
        Homework h = homework.get(id);
        if (h == null || h.deleted || !h.teacherUuid.equals(r.user.uuid)) {
            throw fail("作业不存在");
        }
        return h;
    }

    /** The teacher who set it, or a student it was set for. */
    private Homework visibleHomework(ApiServer.Request r) throws ApiServer.ApiException {
        long id = longParam(r, "homeworkid");
        Homework h = homework.get(id);
        if (h == null || h.deleted || !(h.teacherUuid.equals(r.user.uuid) || assignees(h).contains(r.user.uuid))) {
            throw fail("作业不存在");
        }
        return h;
    }

    /** The students the homework is for: the groups' members when it was set, those who joined since, and submitters. */
    private Set<String> assignees(Homework h) {
        Set<String> all = new LinkedHashSet<>(h.students);
        for (String teamId : h.teamIds) {
            ApiServer.Group g = s.groupByTeamId(teamId);
            if (g != null && h.teacherUuid.equals(g.createUuid)) {
                all.addAll(g.memberUuids);
            }
        }
        all.addAll(h.subs.keySet());
        Set<String> students = new LinkedHashSet<>();
        for (String uuid : all) {
            ApiServer.User u = s.userByUuid(uuid);
            if (u != null && u.userType != 2 && !uuid.equals(h.teacherUuid)) {
                students.add(uuid);
            }
        }
        return students;
    }

    private String realName(ApiServer.User u) {
        if (u == null) {
            return "";
        }
        return u.name != null && !u.name.isEmpty() ? u.name : u.phone;
    }

    private String classGroup(Homework h) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < h.teamIds.size(); i++) {
            ApiServer.Group g = s.groupByTeamId(h.teamIds.get(i));
            names.add(g != null && g.name != null ? g.name : h.groupNames.get(i));
        }
        return String.join("、", names);
    }

    /** Rounded percentage of right answers given to the question over all homework, 0 before any answer. */
    private int accuracy(long questionId) {
        int[] c = answered.get(questionId);
        return c == null || c[1] == 0 ? 0 : Math.round(c[0] * 100f / c[1]);
    }

    private Map<String, Object> answerMap(Question q, int i, boolean showRight) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("answerID", q.answerId(i));
        a.put("content", q.options.get(i));
        a.put("sign", q.sign(i));
        a.put("isright", showRight ? (i == q.right ? RIGHT : WRONG) : 0);
        return a;
    }

    /** {questionID, typeID, accuracy, subjectId, hardId, content, answers[]} */
    private Map<String, Object> questionMap(Question q, boolean showRight) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("questionID", q.id);
        m.put("typeID", q.typeID);
        m.put("accuracy", accuracy(q.id));
        m.put("subjectId", q.point.id);
        m.put("hardId", q.hardId);
        m.put("content", q.content);
        List<Object> answers = new ArrayList<>();
        for (int i = 0; i < q.options.size(); i++) {
            answers.add(answerMap(q, i, showRight));
        }
        m.put("answers", answers);
        return m;
    }

    /** [{answerID (text), answerContentHtml, answerContent (the sign for a choice question)}] of the right answer */
    private static List<Object> rightSelectContent(Question q) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("answerID", String.valueOf(q.answerId(q.right)));
        c.put("answerContentHtml", q.options.get(q.right));
        c.put("answerContent", q.typeID == CHOICE ? q.sign(q.right) : q.options.get(q.right));
        List<Object> list = new ArrayList<>();
        list.add(c);
        return list;
    }

    private void offered(String teacherUuid, Question q) {
        Map<Long, Integer> m = shown.computeIfAbsent(teacherUuid, k -> new HashMap<>());
        m.merge(q.id, 1, Integer::sum);
    }

    /** The point's questions not in exclude, least offered to this teacher first, then in id order. */
    private List<Question> freshest(String teacherUuid, Node point, Set<Long> exclude) {
        final Map<Long, Integer> m = shown.getOrDefault(teacherUuid, Collections.<Long, Integer>emptyMap());
        List<Question> list = new ArrayList<>();
        for (Question q : questionsOf(point)) {
            if (!exclude.contains(q.id)) {
                list.add(q);
            }
        }
        list.sort((x, y) -> {
            int c = Integer.compare(m.getOrDefault(x.id, 0), m.getOrDefault(y.id, 0));
            return c != 0 ? c : Long.compare(x.id, y.id);
        });
        return list;
    }

    /** One entry of the question lists: {subjectName, subjectId, parentAll, questionList[Q + rightSelectContentList]}. */
    private Map<String, Object> pointEntry(String teacherUuid, Node point, List<Question> questions) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("subjectName", point.name);
        e.put("subjectId", point.id);
        e.put("parentAll", point.parentAll());
        List<Object> list = new ArrayList<>();
        for (Question q : questions) {
            offered(teacherUuid, q);
            Map<String, Object> m = questionMap(q, true);
            m.put("rightSelectContentList", rightSelectContent(q));
            list.add(m);
        }
        e.put("questionList", list);
        return e;
    }

    private static Node pointOf(JsonObject o) throws ApiServer.ApiException {
        Node point = point(getLong(o, "subjectID"));
        if (point == null) {
            throw fail("知识点不存在");
        }
        return point;
    }

    // ---------------------------------------------------------------- teacher endpoints

    /** data: [grade{subjectId, subjectName, parentId, parentAll, questionCount, lastSelectCount, subNodeList[book[term[group[point]]]]}] */
    private Object selectMathSubject(ApiServer.Request r) throws ApiServer.ApiException {
        Map<Long, Integer> last = lastSelection.getOrDefault(teacher(r).uuid, new LinkedHashMap<Long, Integer>());
        List<Object> grades = new ArrayList<>();
        for (Node g : TREE) {
            grades.add(nodeMap(g, last));
        }
        return grades;
    }

    private Map<String, Object> nodeMap(Node n, Map<Long, Integer> last) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("subjectId", n.id);
        m.put("subjectName", n.name);
        m.put("parentId", n.parent == null ? 0L : n.parent.id);
        m.put("parentAll", n.parentAll());
        m.put("questionCount", n.questionCount);
        List<Object> sub = new ArrayList<>();
        int lastCount = n.isPoint() ? last.getOrDefault(n.id, 0) : 0;
        for (Node c : n.children) {
            Map<String, Object> cm = nodeMap(c, last);
            lastCount += (Integer) cm.get("lastSelectCount");
            sub.add(cm);
        }
        m.put("lastSelectCount", lastCount);
        m.put("subNodeList", sub);
        return m;
    }

    /** selectjson [{subjectID, subjectName, questionCount, parentAll}] -> data [{subjectName, subjectId, parentAll, questionList}] */
    private Object submitSubjectAndQuestion(ApiServer.Request r) throws ApiServer.ApiException {
        String uuid = teacher(r).uuid;
        JsonArray sel = jsonArray(r, "selectjson");
        LinkedHashMap<Node, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        for (JsonElement el : sel) {
            if (!el.isJsonObject()) {
                throw fail("参数selectjson有误");
            }
            JsonObject o = el.getAsJsonObject();
            Node point = pointOf(o);
            int n = (int) getLong(o, "questionCount");
            if (n <= 0) {
                continue;
            }
            n += counts.getOrDefault(point, 0);
            if (point.questionCount == 0) {
                throw fail("知识点“" + point.name + "”没有题目");
            }
            if (n > point.questionCount) {
                throw fail("知识点“" + point.name + "”只有" + point.questionCount + "道题目");
            }
            counts.put(point, n);
        }
        for (int n : counts.values()) {
            total += n;
        }
        if (total == 0) {
            throw fail("请选择题目");
        }
        if (total > MAX_QUESTIONS) {
            throw fail("最多只能添加" + MAX_QUESTIONS + "道题目");
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<Node, Integer> e : counts.entrySet()) {
            List<Question> picked = freshest(uuid, e.getKey(), Collections.<Long>emptySet()).subList(0, e.getValue());
            List<Question> ordered = new ArrayList<>(picked);
            ordered.sort((x, y) -> Long.compare(x.id, y.id));
            data.add(pointEntry(uuid, e.getKey(), ordered));
        }
        return data;
    }

    /** selectjson [{subjectID, subjectName, questionIds "1,2", parentAll}] -> data as submitsubjectandquestion */
    private Object submitSubjectAndQuestionIds(ApiServer.Request r) throws ApiServer.ApiException {
        String uuid = teacher(r).uuid;
        JsonArray sel = jsonArray(r, "selectjson");
        LinkedHashMap<Node, LinkedHashSet<Long>> picks = new LinkedHashMap<>();
        for (JsonElement el : sel) {
            if (!el.isJsonObject()) {
                throw fail("参数selectjson有误");
            }
            JsonObject o = el.getAsJsonObject();
            Node point = pointOf(o);
            JsonElement ids = o.get("questionIds");
            for (long id : idList(ids == null || ids.isJsonNull() ? "" : ids.getAsString())) {
                Question q = question(id);
                if (q == null || q.point != point) {
                    throw fail("题目" + id + "不属于知识点“" + point.name + "”");
                }
                picks.computeIfAbsent(point, k -> new LinkedHashSet<>()).add(id);
            }
        }
        if (picks.isEmpty()) {
            throw fail("请选择题目");
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<Node, LinkedHashSet<Long>> e : picks.entrySet()) {
            List<Question> qs = new ArrayList<>();
            for (long id : e.getValue()) {
                qs.add(question(id));
            }
            data.add(pointEntry(uuid, e.getKey(), qs));
        }
        return data;
    }

    /** subjectid -> data [Q] (all the point's questions, right answers marked) */
    private Object teacherSelectQuestion(ApiServer.Request r) throws ApiServer.ApiException {
        teacher(r);
        Node point = point(longParam(r, "subjectid"));
        if (point == null) {
            throw fail("知识点不存在");
        }
        if (point.questionCount == 0) {
            throw fail("该知识点没有题目");
        }
        List<Object> data = new ArrayList<>();
        for (Question q : questionsOf(point)) {
            data.add(questionMap(q, true));
        }
        return data;
    }

    /** subjectid, questionids -> data Q + rightSelectContentList: another question of the point */
    private Object replaceQuestion(ApiServer.Request r) throws ApiServer.ApiException {
        String uuid = teacher(r).uuid;
        Node point = point(longParam(r, "subjectid"));
        if (point == null) {
            throw fail("知识点不存在");
        }
        Set<Long> listed = new LinkedHashSet<>(idList(r.param("questionids")));
        List<Question> left = freshest(uuid, point, listed);
        for (long id : listed) {
            Question seen = question(id);
            if (seen != null && seen.point == point) {
                offered(uuid, seen);
            }
        }
        if (left.isEmpty()) {
            throw fail("该知识点没有更多题目了");
        }
        Question q = left.get(0);
        offered(uuid, q);
        Map<String, Object> m = questionMap(q, true);
        m.put("rightSelectContentList", rightSelectContent(q));
        return m;
    }

    /** data {selectJson: "[{subjectID, subjectName, questionCount, parentAll}]"} from the last homework set */
    private Object fastSelectQuestion(ApiServer.Request r) throws ApiServer.ApiException {
        LinkedHashMap<Long, Integer> last = lastSelection.get(teacher(r).uuid);
        if (last == null || last.isEmpty()) {
            throw fail("还没有布置过作业，无法快速选题");
        }
        List<Object> sel = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : last.entrySet()) {
            Node point = point(e.getKey());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("subjectID", point.id);
            m.put("subjectName", point.name);
            m.put("questionCount", Math.min(e.getValue(), point.questionCount));
            m.put("parentAll", point.parentAll());
            sel.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("selectJson", new Gson().toJson(sel));
        return data;
    }

    /**
     * genre, questionids, knowledge, parentAll, selectjson, teamIds ("a,b"), requirement
     * -> one homework for those groups; data = its list row.
     */
    private Object homeworkSubmit(ApiServer.Request r) throws ApiServer.ApiException {
        ApiServer.User t = teacher(r);
        List<Long> ids = new ArrayList<>(new LinkedHashSet<>(idList(r.param("questionids"))));
        if (ids.isEmpty()) {
            throw fail("请选择题目");
        }
        if (ids.size() > MAX_QUESTIONS) {
            throw fail("最多只能添加" + MAX_QUESTIONS + "道题目");
        }
        LinkedHashMap<Long, Integer> perPoint = new LinkedHashMap<>();
        for (long id : ids) {
            Question q = question(id);
            if (q == null) {
                throw fail("题目" + id + "不存在");
            }
            perPoint.merge(q.point.id, 1, Integer::sum);
        }
        List<ApiServer.Group> groups = new ArrayList<>();
        String teamIds = r.param("teamIds");
        for (String teamId : teamIds == null ? new String[0] : teamIds.split(",")) {
            if (teamId.trim().isEmpty()) {
                continue;
            }
            ApiServer.Group g = s.groupByTeamId(teamId.trim());
            if (g == null || !t.uuid.equals(g.createUuid)) {
                throw fail("班群不存在");
            }
            if (!groups.contains(g)) {
                groups.add(g);
            }
        }
        if (groups.isEmpty()) {
            throw fail("请选择班群");
        }
        Homework h = new Homework();
        h.id = nextHomeworkId++;
        h.teacherUuid = t.uuid;
        h.indate = System.currentTimeMillis();
        h.genre = r.intParam("genre", 0);
        String want = r.param("requirement");
        h.want = want == null ? "" : want.trim();
        h.parentAll = r.param("parentAll") == null ? "" : r.param("parentAll");
        h.selectjson = r.param("selectjson") == null ? "" : r.param("selectjson");
        h.questionIds.addAll(ids);
        List<String> names = new ArrayList<>();
        for (long pointId : perPoint.keySet()) {
            names.add(point(pointId).name);
        }
        h.knowledge = String.join(",", names);
        String date = new SimpleDateFormat("MM月dd日").format(new Date(h.indate));
        h.name = date + " " + (names.size() > 3 ? String.join("、", names.subList(0, 3)) + "等" : String.join("、", names));
        for (ApiServer.Group g : groups) {
            h.teamIds.add(g.teamId);
            h.groupNames.add(g.name == null ? "" : g.name);
            h.students.addAll(g.memberUuids);
        }
        homework.put(h.id, h);
        lastSelection.put(t.uuid, perPoint);
        return ApiServer.reply("布置成功", listRow(h));
    }

    /** {homeWorkId, workName, want, totalHuman, submitHuman, classGroup, indate (ms), questionCount} */
    private Map<String, Object> listRow(Homework h) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("homeWorkId", h.id);
        m.put("workName", h.name);
        m.put("want", h.want);
        m.put("totalHuman", assignees(h).size());
        m.put("submitHuman", h.subs.size());
        m.put("classGroup", classGroup(h));
        m.put("indate", h.indate);
        m.put("questionCount", h.questionIds.size());
        return m;
    }

    private static int pageIndex(ApiServer.Request r) {
        return Math.max(1, r.intParam("pageindex", 1));
    }

    private static int pageSize(ApiServer.Request r) {
        return Math.max(1, r.intParam("pagesize", 10));
    }

    private static <T> List<T> page(List<T> all, int index, int size) {
        int from = (int) Math.min((long) (index - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    private List<Homework> newestFirst(List<Homework> list) {
        list.sort((x, y) -> x.indate != y.indate ? Long.compare(y.indate, x.indate) : Long.compare(y.id, x.id));
        return list;
    }

    /** pageindex (from 1), pagesize -> data {dataList[row], pageIndex, pageSize, total} */
    private Object homeworkList(ApiServer.Request r) throws ApiServer.ApiException {
        ApiServer.User t = teacher(r);
        List<Homework> mine = new ArrayList<>();
        for (Homework h : homework.values()) {
            if (!h.deleted && h.teacherUuid.equals(t.uuid)) {
                mine.add(h);
            }
        }
        int index = pageIndex(r);
        int size = pageSize(r);
        List<Object> rows = new ArrayList<>();
        for (Homework h : page(newestFirst(mine), index, size)) {
            rows.add(listRow(h));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dataList", rows);
        data.put("pageIndex", index);
        data.put("pageSize", size);
        data.put("total", mine.size());
        return data;
    }

    /** homeworkid -> row + {knowledge, totalRigthCount, totalErrorCount, totalLength (ms, summed)} */
    private Object homeworkResult(ApiServer.Request r) throws ApiServer.ApiException {
        Homework h = ownHomework(r);
        Map<String, Object> m = listRow(h);
        int right = 0;
        int error = 0;
        long length = 0;
        for (Submission sub : h.subs.values()) {
            right += sub.rightCount;
            error += sub.errorCount;
            length += sub.length;
        }
        m.put("knowledge", h.knowledge);
        m.put("totalRigthCount", right);
        m.put("totalErrorCount", error);
        m.put("totalLength", (int) Math.min(Integer.MAX_VALUE, length));
        return m;
    }

    /** homeworkid -> data "删除成功" */
    private Object homeworkDel(ApiServer.Request r) throws ApiServer.ApiException {
        Homework h = ownHomework(r);
        h.deleted = true;
        return ApiServer.reply("删除成功", "删除成功");
    }

    /** Submitters by right answers (more first), then time taken (less first), then submit time. */
    private List<Submission> ranked(Homework h) {
        List<Submission> list = new ArrayList<>(h.subs.values());
        list.sort((x, y) -> {
            if (x.rightCount != y.rightCount) {
                return Integer.compare(y.rightCount, x.rightCount);
            }
            if (x.length != y.length) {
                return Integer.compare(x.length, y.length);
            }
            return Long.compare(x.time, y.time);
        });
        return list;
    }

    /**
     * homeworkid -> data [{userUuid, headPath, realName, ranking, length, wrongCount, totalCount, rightCount, stulogId, homeworkId}]:
     * submitters ranked, then those who have not submitted (ranking 0, length 0, stulogId 0).
     */
    private Object homeworkRank(ApiServer.Request r) throws ApiServer.ApiException {
        Homework h = visibleHomework(r);
        List<Object> data = new ArrayList<>();
        int ranking = 0;
        for (Submission sub : ranked(h)) {
            data.add(rankRow(h, sub.studentUuid, sub, ++ranking));
        }
        for (String uuid : assignees(h)) {
            if (!h.subs.containsKey(uuid)) {
                data.add(rankRow(h, uuid, null, 0));
            }
        }
        return data;
    }

    private Map<String, Object> rankRow(Homework h, String uuid, Submission sub, int ranking) {
        ApiServer.User u = s.userByUuid(uuid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userUuid", uuid);
        m.put("headPath", s.absolute(u == null ? null : u.header));
        m.put("realName", realName(u));
        m.put("ranking", ranking);
        m.put("length", sub == null ? 0 : sub.length);
        m.put("wrongCount", sub == null ? 0 : sub.errorCount);
        m.put("totalCount", h.questionIds.size());
        m.put("rightCount", sub == null ? 0 : sub.rightCount);
        m.put("stulogId", sub == null ? 0L : sub.id);
        m.put("homeworkId", h.id);
        return m;
    }

    /**
     * homeworkid -> data [{question{questionID, content, typeID, accuracy, answers}, totalHuman, rightHuman, errorHuman,
     * nosubmitHuman, rightHumanText, errorHumanText, nosubmitHumanText, rightSelectContentList}]
     */
    private Object homeworkQuestionResult(ApiServer.Request r) throws ApiServer.ApiException {
        Homework h = ownHomework(r);
        Set<String> students = assignees(h);
        List<Object> data = new ArrayList<>();
        for (long id : h.questionIds) {
            Question q = question(id);
            List<String> right = new ArrayList<>();
            List<String> error = new ArrayList<>();
            List<String> none = new ArrayList<>();
            for (String uuid : students) {
                Submission sub = h.subs.get(uuid);
                String name = realName(s.userByUuid(uuid));
                if (sub == null) {
                    none.add(name);
                } else if (sub.given.containsKey(id) && sub.given.get(id).right) {
                    right.add(name);
                } else {
                    error.add(name);
                }
            }
            Map<String, Object> qm = questionMap(q, true);
            qm.remove("subjectId");
            qm.remove("hardId");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("question", qm);
            m.put("totalHuman", students.size());
            m.put("rightHuman", right.size());
            m.put("errorHuman", error.size());
            m.put("nosubmitHuman", none.size());
            m.put("rightHumanText", String.join("、", right));
            m.put("errorHumanText", String.join("、", error));
            m.put("nosubmitHumanText", String.join("、", none));
            m.put("rightSelectContentList", rightSelectContent(q));
            data.add(m);
        }
        return data;
    }

    /**
     * homeworkid, stulogid (a student may pass 0 for their own) -> data {homeWorkBack{homeworkName, homeworkId, indate,
     * length, rightCount, errorCount, sort}, questionResultList[Q + userSubmietAnswer + selectContentList]}
     */
    private Object studentHomeworkDetail(ApiServer.Request r) throws ApiServer.ApiException {
        Homework h = visibleHomework(r);
        long logId = r.param("stulogid") == null || r.param("stulogid").trim().isEmpty() ? 0 : longParam(r, "stulogid");
        Submission sub = logId == 0 ? h.subs.get(r.user.uuid) : logs.get(logId);
        if (sub == null || h.subs.get(sub.studentUuid) != sub) {
            throw fail("该同学尚未提交作业");
        }
        if (!h.teacherUuid.equals(r.user.uuid) && !sub.studentUuid.equals(r.user.uuid)) {
            throw fail("作业不存在");
        }
        Map<String, Object> back = new LinkedHashMap<>();
        back.put("homeworkName", h.name);
        back.put("homeworkId", h.id);
        back.put("indate", sub.time);
        back.put("length", sub.length);
        back.put("rightCount", sub.rightCount);
        back.put("errorCount", sub.errorCount);
        back.put("sort", ranked(h).indexOf(sub) + 1);
        List<Object> list = new ArrayList<>();
        for (long id : h.questionIds) {
            Question q = question(id);
            Given g = sub.given.get(id);
            Map<String, Object> m = questionMap(q, true);
            Map<String, Object> ua = new LinkedHashMap<>();
            ua.put("answerID", g != null && g.answerId != 0 ? (Object) g.answerId : "");
            ua.put("content", g == null ? "" : g.content);
            ua.put("sign", g == null ? "" : g.sign);
            ua.put("isright", g != null && g.right ? RIGHT : WRONG);
            m.put("userSubmietAnswer", ua);
            List<Object> sel = new ArrayList<>();
            if (g != null && g.answered) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("answerID", g.answerId != 0 ? String.valueOf(g.answerId) : "");
                c.put("answerContentHtml", g.content);
                c.put("answerContent", q.typeID == CHOICE ? g.sign : g.content);
                sel.add(c);
            }
            m.put("selectContentList", sel);
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("homeWorkBack", back);
        data.put("questionResultList", list);
        return data;
    }

    // ---------------------------------------------------------------- student endpoints

    private static ApiServer.User student(ApiServer.Request r) throws ApiServer.ApiException {
        if (r.user.userType == 2) {
            throw fail("只有学生可以使用该功能");
        }
        return r.user;
    }

    /**
     * pageindex, pagesize -> data {dataList[row + {teacherName, submitted, stulogId, rightCount, errorCount, length}],
     * pageIndex, pageSize, total}: the homework set for the calling student, newest first.
     */
    private Object studentHomeworkList(ApiServer.Request r) throws ApiServer.ApiException {
        ApiServer.User u = student(r);
        List<Homework> mine = new ArrayList<>();
        for (Homework h : homework.values()) {
            if (!h.deleted && assignees(h).contains(u.uuid)) {
                mine.add(h);
            }
        }
        int index = pageIndex(r);
        int size = pageSize(r);
        List<Object> rows = new ArrayList<>();
        for (Homework h : page(newestFirst(mine), index, size)) {
            Map<String, Object> m = listRow(h);
            Submission sub = h.subs.get(u.uuid);
            m.put("teacherName", realName(s.userByUuid(h.teacherUuid)));
            m.put("submitted", sub != null);
            m.put("stulogId", sub == null ? 0L : sub.id);
            m.put("rightCount", sub == null ? 0 : sub.rightCount);
            m.put("errorCount", sub == null ? 0 : sub.errorCount);
            m.put("length", sub == null ? 0 : sub.length);
            rows.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dataList", rows);
        data.put("pageIndex", index);
        data.put("pageSize", size);
        data.put("total", mine.size());
        return data;
    }

    /**
     * homeworkid -> data {homeWorkId, workName, want, submitted, questionList[{questionID, typeID, subjectId, hardId,
     * content, answers[{answerID, content, sign}]}]}; fill-in questions carry no answers, and nothing says which is right.
     */
    private Object homeworkQuestions(ApiServer.Request r) throws ApiServer.ApiException {
        ApiServer.User u = student(r);
        Homework h = visibleHomework(r);
        List<Object> list = new ArrayList<>();
        for (long id : h.questionIds) {
            Question q = question(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("questionID", q.id);
            m.put("typeID", q.typeID);
            m.put("subjectId", q.point.id);
            m.put("hardId", q.hardId);
            m.put("content", q.content);
            List<Object> answers = new ArrayList<>();
            if (q.typeID == CHOICE) {
                for (int i = 0; i < q.options.size(); i++) {
                    Map<String, Object> a = new LinkedHashMap<>();
                    a.put("answerID", q.answerId(i));
                    a.put("content", q.options.get(i));
                    a.put("sign", q.sign(i));
                    answers.add(a);
                }
            }
            m.put("answers", answers);
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("homeWorkId", h.id);
        data.put("workName", h.name);
        data.put("want", h.want);
        data.put("submitted", h.subs.containsKey(u.uuid));
        data.put("questionList", list);
        return data;
    }

    /**
     * homeworkid, answers = [{questionId, answerId (choice; or sign "A".."D"), content (fill-in), length (ms)}]
     * -> data {stulogId, rightCount, errorCount, length, ranking}. Questions left out count as wrong; one submission each.
     */
    private Object submitHomework(ApiServer.Request r) throws ApiServer.ApiException {
        ApiServer.User u = student(r);
        Homework h = visibleHomework(r);
        if (!assignees(h).contains(u.uuid)) {
            throw fail("作业不存在");
        }
        if (h.subs.containsKey(u.uuid)) {
            throw fail("已经提交过该作业");
        }
        Submission sub = new Submission();
        sub.studentUuid = u.uuid;
        for (JsonElement el : jsonArray(r, "answers")) {
            if (!el.isJsonObject()) {
                throw fail("参数answers有误");
            }
            JsonObject o = el.getAsJsonObject();
            long qid = getLong(o, "questionId");
            if (!h.questionIds.contains(qid)) {
                throw fail("题目" + qid + "不在该作业中");
            }
            if (sub.given.containsKey(qid)) {
                throw fail("题目" + qid + "重复作答");
            }
            Question q = question(qid);
            Given g = new Given();
            long ms = o.has("length") ? getLong(o, "length") : 0;
            if (ms <= 0 || ms > 24L * 3600 * 1000) {
                throw fail("题目" + qid + "的用时有误");
            }
            g.length = (int) ms;
            if (q.typeID == CHOICE) {
                int chosen = -1;
                if (o.has("answerId") && !o.get("answerId").isJsonNull()) {
                    long aid = getLong(o, "answerId");
                    for (int i = 0; i < q.options.size(); i++) {
                        if (q.answerId(i) == aid) {
                            chosen = i;
                        }
                    }
                } else if (o.has("sign") && !o.get("sign").isJsonNull()) {
                    String sign = o.get("sign").getAsString().trim();
                    for (int i = 0; i < q.options.size(); i++) {
                        if (q.sign(i).equalsIgnoreCase(sign)) {
                            chosen = i;
                        }
                    }
                } else {
                    throw fail("题目" + qid + "缺少答案");
                }
                if (chosen < 0) {
                    throw fail("题目" + qid + "的选项不存在");
                }
                g.answered = true;
                g.answerId = q.answerId(chosen);
                g.content = q.options.get(chosen);
                g.sign = q.sign(chosen);
                g.right = chosen == q.right;
            } else {
                JsonElement c = o.get("content");
                g.content = c == null || c.isJsonNull() ? "" : c.getAsString().trim();
                g.answered = !g.content.isEmpty();
                g.right = g.answered && sameAnswer(g.content, q.options.get(q.right));
            }
            sub.given.put(qid, g);
        }
        for (Given g : sub.given.values()) {
            sub.length += g.length;
            if (g.right) {
                sub.rightCount++;
            }
        }
        sub.errorCount = h.questionIds.size() - sub.rightCount;
        sub.id = nextLogId++;
        sub.time = System.currentTimeMillis();
        for (Map.Entry<Long, Given> e : sub.given.entrySet()) {
            if (e.getValue().answered) {
                int[] c = answered.computeIfAbsent(e.getKey(), k -> new int[2]);
                c[1]++;
                if (e.getValue().right) {
                    c[0]++;
                }
            }
        }
        h.subs.put(u.uuid, sub);
        logs.put(sub.id, sub);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("stulogId", sub.id);
        data.put("rightCount", sub.rightCount);
        data.put("errorCount", sub.errorCount);
        data.put("length", sub.length);
        data.put("ranking", ranked(h).indexOf(sub) + 1);
        return ApiServer.reply("提交成功", data);
    }
}
