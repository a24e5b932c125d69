/*
 * Holds fixed lookup data as public static fields of one final class: 308 int constants,
 * attrIndex001 through attrIndex308, that give positions, and 130 int arrays, styleableIds001
 * through styleableIds130, that hold ids. No method runs here. A caller reads one array and then
 * reads the entry at the position given by an index constant. An index has meaning only against
 * the array it belongs with, because the same id often sits at different positions in different
 * arrays. The index constants are copied into callers when those callers are compiled, while the
 * arrays are read from this class at run time, so the two kinds reach callers differently when
 * edited.
 */
package app.resources;

/**
 * Attribute resource id arrays of styleable resources, and the indexes of
 * single attributes within those arrays.
 */
public final class ResourceIds {
    /**
     * Each attrIndex constant is a zero-based position, so reading array[index] yields a single
     * id. Every one is a static final int set from a literal, which makes it a constant variable
     * in Java. The compiler copies its value into each class that uses it when that class is
     * compiled. A new value here therefore reaches a caller only after that caller is recompiled.
     * The styleableIds arrays are not constant variables, so callers still read them from this
     * class at run time.
     */
    public static final int attrIndex001=11;
    public static final int attrIndex002=9;
    /**
     * An index is in range only when it is smaller than its array's length. For example, 19 fits
     * styleableIds031, which has 20 entries at positions 0 to 19, and there it would pick the last
     * id, 2130969642. On styleableIds007, whose 8 entries end at position 7, it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int attrIndex003=19;
    /**
     * As a worked bound, styleableIds001 holds 29 ids. Against that array, 28 selects the last
     * one, 2130969641, while 29 is already one past the end and throws. Any index has to be
     * checked against the length of the specific array it is used with.
     */
    public static final int attrIndex004=28;
    public static final int attrIndex005=12;
    public static final int attrIndex006=10;
    public static final int attrIndex007=20;
    public static final int attrIndex008=29;
    public static final int attrIndex009=13;
    /**
     * This constant shares the value 11 with attrIndex001, and many other values repeat further
     * down, such as 0 and 1. Repeats are expected because each constant counts positions in its
     * own array. Equal numbers say nothing about whether the ids found at those positions are the
     * same.
     */
    public static final int attrIndex010=11;
    /**
     * A value of 0 reads the first entry, which exists in every array here except styleableIds004,
     * the only empty one. Reading index 0 of that array throws ArrayIndexOutOfBoundsException.
     */
    public static final int attrIndex011=0;
    public static final int attrIndex012=0;
    public static final int attrIndex013=21;
    public static final int attrIndex014=30;
    public static final int attrIndex015=0;
    public static final int attrIndex016=14;
    public static final int attrIndex017=12;
    public static final int attrIndex018=1;
    public static final int attrIndex019=1;
    public static final int attrIndex020=22;
    public static final int attrIndex021=31;
    public static final int attrIndex022=1;
    public static final int attrIndex023=15;
    public static final int attrIndex024=13;
    public static final int attrIndex025=2;
    public static final int attrIndex026=2;
    public static final int attrIndex027=23;
    public static final int attrIndex028=32;
    public static final int attrIndex029=2;
    public static final int attrIndex030=16;
    public static final int attrIndex031=14;
    public static final int attrIndex032=3;
    public static final int attrIndex033=24;
    public static final int attrIndex034=33;
    public static final int attrIndex035=3;
    public static final int attrIndex036=17;
    public static final int attrIndex037=15;
    public static final int attrIndex038=4;
    public static final int attrIndex039=25;
    public static final int attrIndex040=34;
    public static final int attrIndex041=4;
    public static final int attrIndex042=18;
    public static final int attrIndex043=16;
    public static final int attrIndex044=5;
    public static final int attrIndex045=35;
    public static final int attrIndex046=5;
    public static final int attrIndex047=19;
    public static final int attrIndex048=0;
    public static final int attrIndex049=19;
    public static final int attrIndex050=6;
    public static final int attrIndex051=0;
    public static final int attrIndex052=36;
    public static final int attrIndex053=6;
    public static final int attrIndex054=20;
    public static final int attrIndex055=1;
    public static final int attrIndex056=20;
    public static final int attrIndex057=7;
    public static final int attrIndex058=1;
    public static final int attrIndex059=37;
    public static final int attrIndex060=21;
    public static final int attrIndex061=8;
    public static final int attrIndex062=2;
    public static final int attrIndex063=38;
    public static final int attrIndex064=1;
    public static final int attrIndex065=22;
    public static final int attrIndex066=0;
    public static final int attrIndex067=9;
    public static final int attrIndex068=3;
    public static final int attrIndex069=39;
    public static final int attrIndex070=2;
    public static final int attrIndex071=23;
    public static final int attrIndex072=0;
    public static final int attrIndex073=1;
    public static final int attrIndex074=4;
    public static final int attrIndex075=40;
    public static final int attrIndex076=3;
    public static final int attrIndex077=24;
    public static final int attrIndex078=2;
    public static final int attrIndex079=5;
    public static final int attrIndex080=41;
    public static final int attrIndex081=4;
    public static final int attrIndex082=25;
    public static final int attrIndex083=0;
    public static final int attrIndex084=6;
    public static final int attrIndex085=42;
    public static final int attrIndex086=5;
    public static final int attrIndex087=26;
    public static final int attrIndex088=1;
    public static final int attrIndex089=1;
    public static final int attrIndex090=7;
    public static final int attrIndex091=43;
    public static final int attrIndex092=6;
    public static final int attrIndex093=27;
    public static final int attrIndex094=2;
    public static final int attrIndex095=0;
    public static final int attrIndex096=8;
    public static final int attrIndex097=44;
    public static final int attrIndex098=7;
    public static final int attrIndex099=28;
    public static final int attrIndex100=3;
    public static final int attrIndex101=0;
    public static final int attrIndex102=1;
    public static final int attrIndex103=9;
    public static final int attrIndex104=45;
    public static final int attrIndex105=8;
    public static final int attrIndex106=29;
    public static final int attrIndex107=4;
    public static final int attrIndex108=1;
    public static final int attrIndex109=2;
    public static final int attrIndex110=10;
    public static final int attrIndex111=46;
    public static final int attrIndex112=30;
    public static final int attrIndex113=0;
    public static final int attrIndex114=6;
    public static final int attrIndex115=2;
    public static final int attrIndex116=3;
    public static final int attrIndex117=12;
    public static final int attrIndex118=47;
    public static final int attrIndex119=31;
    public static final int attrIndex120=1;
    public static final int attrIndex121=7;
    public static final int attrIndex122=3;
    public static final int attrIndex123=4;
    public static final int attrIndex124=14;
    public static final int attrIndex125=48;
    public static final int attrIndex126=32;
    public static final int attrIndex127=2;
    public static final int attrIndex128=8;
    public static final int attrIndex129=4;
    public static final int attrIndex130=5;
    public static final int attrIndex131=49;
    public static final int attrIndex132=0;
    public static final int attrIndex133=33;
    public static final int attrIndex134=9;
    public static final int attrIndex135=5;
    public static final int attrIndex136=6;
    public static final int attrIndex137=0;
    public static final int attrIndex138=50;
    public static final int attrIndex139=1;
    public static final int attrIndex140=34;
    public static final int attrIndex141=6;
    public static final int attrIndex142=7;
    public static final int attrIndex143=51;
    public static final int attrIndex144=2;
    public static final int attrIndex145=35;
    public static final int attrIndex146=0;
    public static final int attrIndex147=7;
    public static final int attrIndex148=0;
    public static final int attrIndex149=52;
    public static final int attrIndex150=3;
    public static final int attrIndex151=36;
    public static final int attrIndex152=1;
    public static final int attrIndex153=8;
    public static final int attrIndex154=1;
    public static final int attrIndex155=53;
    public static final int attrIndex156=4;
    public static final int attrIndex157=37;
    public static final int attrIndex158=2;
    public static final int attrIndex159=9;
    public static final int attrIndex160=2;
    public static final int attrIndex161=54;
    public static final int attrIndex162=5;
    public static final int attrIndex163=39;
    public static final int attrIndex164=3;
    public static final int attrIndex165=10;
    public static final int attrIndex166=3;
    /**
     * Values from 57 upward need arrays of at least 58 entries. Among the arrays below,
     * styleableIds018 with 127 entries and styleableIds120 with 65 entries are long enough.
     */
    public static final int attrIndex167=57;
    public static final int attrIndex168=6;
    public static final int attrIndex169=40;
    public static final int attrIndex170=4;
    public static final int attrIndex171=11;
    public static final int attrIndex172=4;
    public static final int attrIndex173=58;
    public static final int attrIndex174=7;
    public static final int attrIndex175=41;
    public static final int attrIndex176=5;
    public static final int attrIndex177=12;
    public static final int attrIndex178=5;
    public static final int attrIndex179=59;
    public static final int attrIndex180=8;
    public static final int attrIndex181=6;
    public static final int attrIndex182=13;
    public static final int attrIndex183=6;
    public static final int attrIndex184=60;
    public static final int attrIndex185=9;
    public static final int attrIndex186=0;
    public static final int attrIndex187=7;
    public static final int attrIndex188=14;
    public static final int attrIndex189=7;
    public static final int attrIndex190=61;
    public static final int attrIndex191=10;
    public static final int attrIndex192=1;
    public static final int attrIndex193=8;
    public static final int attrIndex194=15;
    public static final int attrIndex195=8;
    public static final int attrIndex196=62;
    public static final int attrIndex197=11;
    public static final int attrIndex198=2;
    public static final int attrIndex199=9;
    public static final int attrIndex200=16;
    public static final int attrIndex201=0;
    public static final int attrIndex202=9;
    public static final int attrIndex203=63;
    public static final int attrIndex204=12;
    public static final int attrIndex205=3;
    public static final int attrIndex206=17;
    public static final int attrIndex207=1;
    public static final int attrIndex208=10;
    /**
     * At 64, this is the largest value among the index constants. It is exactly the last position
     * of styleableIds120, which has 65 entries, so against that array any index one higher, or an
     * array one entry shorter, would throw.
     */
    public static final int attrIndex209=64;
    public static final int attrIndex210=13;
    public static final int attrIndex211=4;
    public static final int attrIndex212=0;
    public static final int attrIndex213=18;
    public static final int attrIndex214=2;
    public static final int attrIndex215=11;
    public static final int attrIndex216=14;
    public static final int attrIndex217=5;
    public static final int attrIndex218=1;
    public static final int attrIndex219=0;
    public static final int attrIndex220=19;
    public static final int attrIndex221=3;
    public static final int attrIndex222=12;
    public static final int attrIndex223=0;
    public static final int attrIndex224=0;
    public static final int attrIndex225=15;
    public static final int attrIndex226=6;
    public static final int attrIndex227=1;
    public static final int attrIndex228=20;
    public static final int attrIndex229=4;
    public static final int attrIndex230=13;
    public static final int attrIndex231=1;
    public static final int attrIndex232=1;
    public static final int attrIndex233=16;
    public static final int attrIndex234=5;
    public static final int attrIndex235=14;
    public static final int attrIndex236=2;
    public static final int attrIndex237=2;
    public static final int attrIndex238=0;
    public static final int attrIndex239=6;
    public static final int attrIndex240=15;
    public static final int attrIndex241=3;
    public static final int attrIndex242=0;
    public static final int attrIndex243=1;
    public static final int attrIndex244=7;
    public static final int attrIndex245=16;
    public static final int attrIndex246=4;
    public static final int attrIndex247=1;
    public static final int attrIndex248=0;
    public static final int attrIndex249=8;
    public static final int attrIndex250=17;
    public static final int attrIndex251=5;
    public static final int attrIndex252=0;
    public static final int attrIndex253=0;
    public static final int attrIndex254=9;
    public static final int attrIndex255=18;
    public static final int attrIndex256=6;
    public static final int attrIndex257=1;
    public static final int attrIndex258=0;
    public static final int attrIndex259=0;
    public static final int attrIndex260=1;
    public static final int attrIndex261=10;
    public static final int attrIndex262=19;
    public static final int attrIndex263=7;
    public static final int attrIndex264=3;
    public static final int attrIndex265=1;
    public static final int attrIndex266=1;
    public static final int attrIndex267=0;
    public static final int attrIndex268=11;
    public static final int attrIndex269=20;
    public static final int attrIndex270=4;
    public static final int attrIndex271=2;
    public static final int attrIndex272=2;
    public static final int attrIndex273=0;
    public static final int attrIndex274=12;
    public static final int attrIndex275=21;
    public static final int attrIndex276=5;
    public static final int attrIndex277=3;
    public static final int attrIndex278=1;
    public static final int attrIndex279=13;
    public static final int attrIndex280=22;
    public static final int attrIndex281=0;
    public static final int attrIndex282=6;
    public static final int attrIndex283=4;
    public static final int attrIndex284=2;
    public static final int attrIndex285=14;
    public static final int attrIndex286=23;
    public static final int attrIndex287=1;
    public static final int attrIndex288=7;
    public static final int attrIndex289=5;
    public static final int attrIndex290=15;
    public static final int attrIndex291=24;
    public static final int attrIndex292=8;
    public static final int attrIndex293=6;
    public static final int attrIndex294=0;
    public static final int attrIndex295=0;
    public static final int attrIndex296=16;
    public static final int attrIndex297=25;
    public static final int attrIndex298=9;
    public static final int attrIndex299=7;
    public static final int attrIndex300=1;
    public static final int attrIndex301=17;
    public static final int attrIndex302=26;
    public static final int attrIndex303=10;
    public static final int attrIndex304=8;
    public static final int attrIndex305=2;
    public static final int attrIndex306=0;
    public static final int attrIndex307=18;
    public static final int attrIndex308=27;
    /**
     * Every non-empty array in this class lists its ids in ascending numeric order. Where an array
     * mixes small values near 16.8 million with large values above 2.13 billion, all the small
     * ones come first. This array has 29 entries at positions 0 to 28. To keep the order, a new id
     * must go in at its sorted place. That moves every later id up one position, so each index
     * constant that points at or past that place must grow by one.
     */
    public static final int[] styleableIds001=new int[]{
        2130968648, 2130968655, 2130968656, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875,
        2130968876, 2130968914, 2130968939, 2130968940, 2130968966, 2130969060, 2130969067, 2130969073,
        2130969074, 2130969077, 2130969097, 2130969117, 2130969235, 2130969339, 2130969392, 2130969409,
        2130969410, 2130969513, 2130969517, 2130969629, 2130969641
    };
    /**
     * With a single entry, only index 0 is valid and any other index throws. The id here also
     * opens styleableIds040 and styleableIds062, so it sits at position 0 in all three arrays.
     */
    public static final int[] styleableIds002=new int[]{
        16842931
    };
    /**
     * The id here, at index 0, shows how positions differ between arrays. It sits at position 0 of
     * styleableIds025, at 3 of styleableIds120 and styleableIds123, and at 11 of styleableIds035.
     * Reading it therefore takes a different index for each array.
     */
    public static final int[] styleableIds003=new int[]{
        16843071
    };
    /**
     * This array has length zero, so reading any position throws ArrayIndexOutOfBoundsException.
     * Only code that checks the length first, or that loops over the entries, can handle it
     * without an error.
     */
    public static final int[] styleableIds004=new int[]{

    };
    /**
     * The final modifier binds each styleableIds field to this one array object but does not
     * freeze its elements. The values listed stay as shown only while no code assigns to an
     * element.
     */
    public static final int[] styleableIds005=new int[]{
        2130968648, 2130968655, 2130968831, 2130969060, 2130969517, 2130969641
    };
    public static final int[] styleableIds006=new int[]{
        2130968990, 2130969103
    };
    /**
     * A worked read from this 8-entry array: index 0 gives 16842994, the only small value, and
     * index 1 gives 2130968705. Index 7 gives the last entry, 2130969472, and index 8 throws. The
     * ascending order puts the small value at the front.
     */
    public static final int[] styleableIds007=new int[]{
        16842994, 2130968705, 2130968706, 2130969224, 2130969225, 2130969335, 2130969470, 2130969472
    };
    /**
     * The contents here are the same six ids, in the same order, as styleableIds111. They are
     * still two separate array objects, so == between them is false while java.util.Arrays.equals
     * returns true. An edit to one does not carry over to the other.
     */
    public static final int[] styleableIds008=new int[]{
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] styleableIds009=new int[]{
        16842960, 16843161
    };
    public static final int[] styleableIds010=new int[]{
        16843161, 16843849, 16843850, 16843851
    };
    public static final int[] styleableIds011=new int[]{
        16842964, 16843919, 16844096, 2130968966, 2130968991, 2130969214, 2130969215, 2130969507
    };
    public static final int[] styleableIds012=new int[]{
        2130969501, 2130969502, 2130969504, 2130969505
    };
    public static final int[] styleableIds013=new int[]{
        2130969211, 2130969212
    };
    public static final int[] styleableIds014=new int[]{
        16843033, 2130969492, 2130969627, 2130969628
    };
    public static final int[] styleableIds015=new int[]{
        16843074, 2130969622, 2130969623, 2130969624
    };
    public static final int[] styleableIds016=new int[]{
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * The tail of this 21-entry array, 2130969564 then 2130969598, also ends styleableIds118. Here
     * 2130969598 sits at position 20, but in the 16-entry styleableIds118 it sits at 15. Shared
     * ids need a different index per array even when they end both lists.
     */
    public static final int[] styleableIds017=new int[]{
        16842804, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968948, 2130968949,
        2130968950, 2130968951, 2130968953, 2130968954, 2130968955, 2130968956, 2130969017, 2130969039,
        2130969048, 2130969141, 2130969217, 2130969564, 2130969598
    };
    /**
     * This array is the longest in the class, with 127 entries at positions 0 to 126. Every index
     * constant, whose largest value is 64, falls inside its range, so none of them can throw
     * against this array.
     */
    public static final int[] styleableIds018=new int[]{
        16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
        2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
        2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
        2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
        2130968609, 2130968610, 2130968614, 2130968619, 2130968620, 2130968621, 2130968622, 2130968641,
        2130968681, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968708, 2130968709,
        2130968780, 2130968789, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844,
        2130968845, 2130968852, 2130968853, 2130968860, 2130968886, 2130968930, 2130968935, 2130968936,
        2130968941, 2130968943, 2130968958, 2130968959, 2130968962, 2130968963, 2130968965, 2130969073,
        2130969091, 2130969220, 2130969221, 2130969222, 2130969223, 2130969226, 2130969227, 2130969228,
        2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969368, 2130969369,
        2130969370, 2130969391, 2130969393, 2130969418, 2130969420, 2130969421, 2130969422, 2130969445,
        2130969448, 2130969450, 2130969451, 2130969483, 2130969484, 2130969529, 2130969575, 2130969577,
        2130969578, 2130969579, 2130969581, 2130969582, 2130969583, 2130969584, 2130969592, 2130969593,
        2130969643, 2130969644, 2130969645, 2130969646, 2130969678, 2130969693, 2130969694, 2130969695,
        2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702
    };
    public static final int[] styleableIds019=new int[]{
        2130968649, 2130968659, 2130968661, 2130969075, 2130969268, 2130969346, 2130969677
    };
    public static final int[] styleableIds020=new int[]{
        16843065, 2130969065, 2130969098, 2130969296, 2130969462, 2130969464, 2130969653, 2130969656,
        2130969658
    };
    public static final int[] styleableIds021=new int[]{
        2130968657, 2130968966, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969068,
        2130969360, 2130969362, 2130969363
    };
    public static final int[] styleableIds022=new int[]{
        2130969112
    };
    public static final int[] styleableIds023=new int[]{
        16843039, 16843840, 2130968657, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672,
        2130968674, 2130968675, 2130968676, 2130969055, 2130969360, 2130969362, 2130969363, 2130969366,
        2130969455, 2130969458
    };
    public static final int[] styleableIds024=new int[]{
        2130968626
    };
    public static final int[] styleableIds025=new int[]{
        16843071, 16843072, 2130968712, 2130968713, 2130968714, 2130968716, 2130968717, 2130968718,
        2130968877, 2130968878, 2130968880, 2130968881, 2130968883
    };
    public static final int[] styleableIds026=new int[]{
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968783, 2130968784,
        2130968787, 2130968788, 2130968790, 2130968791, 2130968792, 2130968794, 2130968795, 2130968796,
        2130968797, 2130968798, 2130968799, 2130968800, 2130968805, 2130968806, 2130968807, 2130968809,
        2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968980,
        2130969066, 2130969078, 2130969083, 2130969433, 2130969455, 2130969458, 2130969466, 2130969594,
        2130969603
    };
    public static final int[] styleableIds027=new int[]{
        2130968782, 2130968801, 2130968802, 2130968803, 2130969452, 2130969473, 2130969475
    };
    public static final int[] styleableIds028=new int[]{
        2130969099, 2130969101, 2130969102
    };
    public static final int[] styleableIds029=new int[]{
        2130968820, 2130968823
    };
    public static final int[] styleableIds030=new int[]{
        2130968821, 2130969260, 2130969453
    };
    public static final int[] styleableIds031=new int[]{
        2130968835, 2130968836, 2130968884, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997,
        2130968998, 2130968999, 2130969004, 2130969050, 2130969271, 2130969440, 2130969442, 2130969508,
        2130969629, 2130969631, 2130969632, 2130969642
    };
    public static final int[] styleableIds032=new int[]{
        2130969149, 2130969150
    };
    public static final int[] styleableIds033=new int[]{
        16843173, 16843551, 16844359, 2130968627, 2130969137
    };
    public static final int[] styleableIds034=new int[]{
        16843015, 2130968703, 2130968710, 2130968711
    };
    /**
     * This array shares long runs of ids with styleableIds036, styleableIds038 and
     * styleableIds060, but different prefixes shift where those runs start. For example,
     * 2130968663 sits at position 29 here. It is at 25 in styleableIds036 and at 9 in
     * styleableIds060.
     */
    public static final int[] styleableIds035=new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968630, 2130968631,
        2130968663, 2130968664, 2130968665, 2130968778, 2130968866, 2130968867, 2130968947, 2130969019,
        2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027,
        2130969028, 2130969029, 2130969030, 2130969031, 2130969033, 2130969034, 2130969035, 2130969036,
        2130969037, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
        2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165,
        2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
        2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181,
        2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189,
        2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969198,
        2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206,
        2130969209, 2130969213, 2130969329, 2130969330, 2130969376, 2130969384, 2130969389, 2130969411,
        2130969412, 2130969413, 2130969661, 2130969663, 2130969665, 2130969683
    };
    public static final int[] styleableIds036=new int[]{
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
        16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
        16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968663, 2130968664, 2130968665,
        2130968778, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968863, 2130968866,
        2130968867, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025,
        2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969033, 2130969034,
        2130969035, 2130969036, 2130969037, 2130969143, 2130969151, 2130969152, 2130969153, 2130969154,
        2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162,
        2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170,
        2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178,
        2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186,
        2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194,
        2130969195, 2130969196, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
        2130969204, 2130969205, 2130969206, 2130969209, 2130969210, 2130969213
    };
    public static final int[] styleableIds037=new int[]{
        2130968869, 2130969388
    };
    /**
     * The first 13 ids here match styleableIds035. This array then inserts 16843189 and 16843190
     * after 16843072, so 16843551 sits at position 15 here instead of 13. Counting positions by
     * assuming the two arrays line up gives the wrong ids from that point on.
     */
    public static final int[] styleableIds038=new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968630, 2130968631, 2130968663, 2130968664, 2130968665, 2130968778, 2130968862, 2130968866,
        2130968867, 2130968929, 2130968947, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023,
        2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031,
        2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969151, 2130969152, 2130969153,
        2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161,
        2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969170,
        2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178,
        2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186,
        2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969193, 2130969194, 2130969195,
        2130969196, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
        2130969205, 2130969206, 2130969209, 2130969213, 2130969329, 2130969330, 2130969376, 2130969384,
        2130969389, 2130969413, 2130969663, 2130969665
    };
    public static final int[] styleableIds039=new int[]{
        2130969136, 2130969506
    };
    public static final int[] styleableIds040=new int[]{
        16842931, 2130969146, 2130969147, 2130969148, 2130969197, 2130969207, 2130969208
    };
    public static final int[] styleableIds041=new int[]{
        2130968639, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968915,
        2130968916, 2130968917, 2130969293
    };
    public static final int[] styleableIds042=new int[]{
        2130968636, 2130968637, 2130968662, 2130968838, 2130968952, 2130969054, 2130969482, 2130969610
    };
    public static final int[] styleableIds043=new int[]{
        2130968834, 2130968966, 2130969000, 2130969066, 2130969466, 2130969471
    };
    public static final int[] styleableIds044=new int[]{
        2130968666, 2130968667
    };
    public static final int[] styleableIds045=new int[]{
        16842766, 2130968657, 2130968658, 2130968680, 2130968966, 2130968980, 2130969010, 2130969011,
        2130969066, 2130969076, 2130969270, 2130969408, 2130969433, 2130969455, 2130969458, 2130969466,
        2130969673
    };
    public static final int[] styleableIds046=new int[]{
        2130968666
    };
    public static final int[] styleableIds047=new int[]{
        2130969126, 2130969218
    };
    public static final int[] styleableIds048=new int[]{
        2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046
    };
    public static final int[] styleableIds049=new int[]{
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969038, 2130969047, 2130969048, 2130969049,
        2130969670
    };
    public static final int[] styleableIds050=new int[]{
        16843017, 16843264, 2130969051
    };
    public static final int[] styleableIds051=new int[]{
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
        16844049, 16844050, 16844051
    };
    public static final int[] styleableIds052=new int[]{
        16843173, 16844052
    };
    public static final int[] styleableIds053=new int[]{
        2130968629, 2130968677, 2130968697, 2130968885, 2130968905, 2130969092, 2130969093, 2130969094,
        2130969095, 2130969358, 2130969435, 2130969436, 2130969437, 2130969685
    };
    public static final int[] styleableIds054=new int[]{
        2130969360, 2130969362, 2130969363, 2130969366
    };
    public static final int[] styleableIds055=new int[]{
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130968907, 2130969053, 2130969329, 2130969331, 2130969661, 2130969663,
        2130969665
    };
    public static final int[] styleableIds056=new int[]{
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968907, 2130969053, 2130969329, 2130969331, 2130969663, 2130969665, 2130969687,
        2130969688, 2130969689, 2130969690, 2130969691
    };
    public static final int[] styleableIds057=new int[]{
        2130968907, 2130968947, 2130969053, 2130969134, 2130969331, 2130969376, 2130969378, 2130969379,
        2130969380, 2130969381, 2130969476, 2130969663
    };
    public static final int[] styleableIds058=new int[]{
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968907, 2130969053, 2130969329, 2130969331, 2130969663, 2130969665, 2130969686,
        2130969687, 2130969688, 2130969689, 2130969690
    };
    public static final int[] styleableIds059=new int[]{
        2130969053, 2130969331, 2130969332, 2130969333, 2130969348, 2130969350, 2130969351, 2130969667,
        2130969668, 2130969669, 2130969680, 2130969681, 2130969682
    };
    public static final int[] styleableIds060=new int[]{
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
        2130968663, 2130968664, 2130968665, 2130968778, 2130968866, 2130968867, 2130969151, 2130969152,
        2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160,
        2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168,
        2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176,
        2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184,
        2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193,
        2130969194, 2130969195, 2130969196, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202,
        2130969203, 2130969204, 2130969205, 2130969206, 2130969209, 2130969213, 2130969269, 2130969273,
        2130969295, 2130969299
    };
    public static final int[] styleableIds061=new int[]{
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968940, 2130968942, 2130969274, 2130969465
    };
    public static final int[] styleableIds062=new int[]{
        16842931, 16842996, 16842997, 16843137
    };
    public static final int[] styleableIds063=new int[]{
        2130969096, 2130969100
    };
    public static final int[] styleableIds064=new int[]{
        16843436, 16843437
    };
    /**
     * The four values here are consecutive, so index i reads 2130968650 plus i. For example, index
     * 3 reads 2130968653.
     */
    public static final int[] styleableIds065=new int[]{
        2130968650, 2130968651, 2130968652, 2130968653
    };
    public static final int[] styleableIds066=new int[]{
        2130969237, 2130969238, 2130969239, 2130969240, 2130969241
    };
    public static final int[] styleableIds067=new int[]{
        16843296
    };
    public static final int[] styleableIds068=new int[]{
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658, 2130968893,
        2130968966, 2130969077, 2130969079, 2130969080, 2130969081, 2130969084, 2130969085, 2130969433,
        2130969455, 2130969458, 2130969509, 2130969510
    };
    public static final int[] styleableIds069=new int[]{
        2130968781, 2130969452, 2130969475
    };
    public static final int[] styleableIds070=new int[]{
        16843277, 2130968918, 2130968919, 2130968920, 2130968921, 2130969345, 2130969419, 2130969703,
        2130969704, 2130969705
    };
    public static final int[] styleableIds071=new int[]{
        16843191, 16843192, 16843193, 16843194, 2130969110, 2130969119, 2130969120, 2130969127,
        2130969128, 2130969132
    };
    public static final int[] styleableIds072=new int[]{
        16843237, 2130968715, 2130968783, 2130968785, 2130968786, 2130968787, 2130969433, 2130969455,
        2130969458, 2130969503, 2130969509, 2130969510
    };
    /**
     * This array and the next hold the same two ids, 2130968710 then 2130969674, in the same
     * order. An index that is valid for one is valid for the other and yields the same id, yet
     * they are distinct objects that change independently.
     */
    public static final int[] styleableIds073=new int[]{
        2130968710, 2130969674
    };
    public static final int[] styleableIds074=new int[]{
        2130968710, 2130969674
    };
    /**
     * Both ids here also appear in styleableIds091 and styleableIds120. In this array 2130969455
     * is at position 0 and 2130969458 at 1. If a value between them were added to keep the
     * ascending order, 2130969458 would move to position 2.
     */
    public static final int[] styleableIds075=new int[]{
        2130969455, 2130969458
    };
    public static final int[] styleableIds076=new int[]{
        16843958, 16844159, 2130969217
    };
    public static final int[] styleableIds077=new int[]{
        16842804, 16844159, 2130969217
    };
    public static final int[] styleableIds078=new int[]{
        2130968822, 2130969135
    };
    public static final int[] styleableIds079=new int[]{
        2130969338, 2130969514, 2130969630
    };
    public static final int[] styleableIds080=new int[]{
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int[] styleableIds081=new int[]{
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968628, 2130968870,
        2130969084, 2130969085, 2130969347, 2130969463, 2130969648
    };
    public static final int[] styleableIds082=new int[]{
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969407, 2130969511
    };
    public static final int[] styleableIds083=new int[]{
        2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305
    };
    public static final int[] styleableIds084=new int[]{
        2130968630, 2130968631, 2130968947, 2130969328, 2130969330, 2130969376, 2130969411, 2130969412,
        2130969413, 2130969663
    };
    public static final int[] styleableIds085=new int[]{
        2130969349, 2130969352
    };
    public static final int[] styleableIds086=new int[]{
        2130968634, 2130968906, 2130969143, 2130969306, 2130969329, 2130969467
    };
    public static final int[] styleableIds087=new int[]{
        2130968922, 2130969144
    };
    public static final int[] styleableIds088=new int[]{
        2130969561, 2130969562, 2130969563
    };
    public static final int[] styleableIds089=new int[]{
        2130968657, 2130968966, 2130969109, 2130969114, 2130969115, 2130969118, 2130969130, 2130969131,
        2130969132, 2130969140, 2130969291
    };
    public static final int[] styleableIds090=new int[]{
        2130969059, 2130969292
    };
    /**
     * In this 23-entry array, 2130969455 and 2130969458 sit at positions 21 and 22. In
     * styleableIds075 the same ids are at 0 and 1. An index chosen for one array reads a different
     * id, or throws, when used against the other.
     */
    public static final int[] styleableIds091=new int[]{
        16842964, 16842973, 16843039, 2130968966, 2130969059, 2130969109, 2130969111, 2130969113,
        2130969114, 2130969115, 2130969116, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
        2130969124, 2130969125, 2130969129, 2130969132, 2130969291, 2130969455, 2130969458
    };
    public static final int[] styleableIds092=new int[]{
        2130968819, 2130969560
    };
    public static final int[] styleableIds093=new int[]{
        2130968640, 2130968944, 2130968945, 2130968946, 2130969216, 2130969265, 2130969272, 2130969334,
        2130969343, 2130969354, 2130969434, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490,
        2130969649, 2130969650, 2130969651
    };
    public static final int[] styleableIds094=new int[]{
        16843126, 16843465, 2130969357
    };
    public static final int[] styleableIds095=new int[]{
        2130969500
    };
    public static final int[] styleableIds096=new int[]{
        16842972, 16843551, 2130969185, 2130969329, 2130969683
    };
    public static final int[] styleableIds097=new int[]{
        2130969260
    };
    public static final int[] styleableIds098=new int[]{
        2130969297, 2130969676
    };
    public static final int[] styleableIds099=new int[]{
        2130969359, 2130969365
    };
    public static final int[] styleableIds100=new int[]{
        16842948, 16842987, 16842993, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016,
        2130969145, 2130969432, 2130969481, 2130969493
    };
    public static final int[] styleableIds101=new int[]{
        2130969105
    };
    public static final int[] styleableIds102=new int[]{
        2130968673
    };
    public static final int[] styleableIds103=new int[]{
        16842970, 16843039, 16843296, 16843364, 2130968824, 2130968861, 2130968923, 2130969056,
        2130969086, 2130969142, 2130969414, 2130969415, 2130969443, 2130969444, 2130969512, 2130969521,
        2130969684
    };
    public static final int[] styleableIds104=new int[]{
        2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968894, 2130968895, 2130968896,
        2130968897, 2130968898
    };
    public static final int[] styleableIds105=new int[]{
        2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130969455,
        2130969458, 2130969509, 2130969510
    };
    public static final int[] styleableIds106=new int[]{
        16842766, 16842788, 16843078, 16843486, 16843487, 2130969057, 2130969058, 2130969138, 2130969139,
        2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969619, 2130969620, 2130969621,
        2130969625, 2130969653, 2130969654, 2130969655, 2130969657
    };
    public static final int[] styleableIds107=new int[]{
        2130969478, 2130969479, 2130969480
    };
    public static final int[] styleableIds108=new int[]{
        16843039, 2130968612, 2130968632, 2130968654, 2130968657, 2130968658, 2130968966, 2130969266
    };
    public static final int[] styleableIds109=new int[]{
        16842930, 16843126, 16843131, 16843362, 2130969392
    };
    public static final int[] styleableIds110=new int[]{
        16842960, 2130968868
    };
    /**
     * The contents here repeat styleableIds008 exactly, six ids at positions 0 to 5. The two
     * remain separate arrays, so each one has to be edited on its own.
     */
    public static final int[] styleableIds111=new int[]{
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * The single id here is at position 1 of styleableIds009 but at position 0 of styleableIds010,
     * so index 0 reads it here and in styleableIds010 but not in styleableIds009.
     */
    public static final int[] styleableIds112=new int[]{
        16843161
    };
    public static final int[] styleableIds113=new int[]{
        2130968924
    };
    public static final int[] styleableIds114=new int[]{
        16843044, 16843045, 16843074, 2130969469, 2130969485, 2130969525, 2130969526, 2130969530,
        2130969616, 2130969617, 2130969618, 2130969652, 2130969659, 2130969660
    };
    public static final int[] styleableIds115=new int[]{
        2130969674
    };
    public static final int[] styleableIds116=new int[]{
        16842754, 16842994, 16843087
    };
    /**
     * Positions 0 to 22 hold the consecutive values 2130969533 to 2130969555, so index i reads
     * 2130969533 plus i in that range. After that, 2130969556 is skipped, so index 23 reads
     * 2130969557 and the last index, 25, reads 2130969559.
     */
    public static final int[] styleableIds117=new int[]{
        2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540,
        2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548,
        2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969557,
        2130969558, 2130969559
    };
    public static final int[] styleableIds118=new int[]{
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130969039, 2130969048, 2130969564, 2130969598
    };
    public static final int[] styleableIds119=new int[]{
        2130969596
    };
    /**
     * This array has 65 entries, positions 0 to 64. The largest index constant, 64, lands on its
     * last id, 2130969520. Here 2130969455 sits at position 55, compared with 0 in styleableIds075
     * and 21 in styleableIds091.
     */
    public static final int[] styleableIds120=new int[]{
        16842766, 16842906, 16843039, 16843071, 16843088, 2130968686, 2130968687, 2130968688, 2130968689,
        2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968899,
        2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968972, 2130968973, 2130968974,
        2130968975, 2130968976, 2130968977, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987,
        2130968988, 2130968989, 2130968992, 2130969061, 2130969062, 2130969063, 2130969064, 2130969069,
        2130969070, 2130969071, 2130969072, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375,
        2130969385, 2130969386, 2130969387, 2130969404, 2130969405, 2130969406, 2130969455, 2130969458,
        2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969518, 2130969519, 2130969520
    };
    public static final int[] styleableIds121=new int[]{
        16842804, 2130968978, 2130968979
    };
    public static final int[] styleableIds122=new int[]{
        16842927, 16843072, 2130968704, 2130968832, 2130968833, 2130968871, 2130968872, 2130968873,
        2130968874, 2130968875, 2130968876, 2130969235, 2130969236, 2130969267, 2130969291, 2130969336,
        2130969337, 2130969392, 2130969513, 2130969515, 2130969516, 2130969629, 2130969633, 2130969634,
        2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640
    };
    public static final int[] styleableIds123=new int[]{
        16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968657
    };
    public static final int[] styleableIds124=new int[]{
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130969661
    };
    public static final int[] styleableIds125=new int[]{
        16842960, 2130968647, 2130968864, 2130968865, 2130968961, 2130969144, 2130969326, 2130969376,
        2130969494, 2130969662, 2130969664
    };
    public static final int[] styleableIds126=new int[]{
        2130968868, 2130969428, 2130969429, 2130969430, 2130969431
    };
    public static final int[] styleableIds127=new int[]{
        16842752, 16842970, 2130969361, 2130969364, 2130969608
    };
    public static final int[] styleableIds128=new int[]{
        16842964, 2130968657, 2130968658
    };
    public static final int[] styleableIds129=new int[]{
        16842948
    };
    /**
     * This last array has 3 entries. Its first id, 16842960, is at position 0 here and in
     * styleableIds009, styleableIds110 and styleableIds125, but at position 1 in styleableIds035
     * and styleableIds080. Index 2 reads 16842995, and index 3 throws.
     */
    public static final int[] styleableIds130=new int[]{
        16842960, 16842994, 16842995
    };

}
