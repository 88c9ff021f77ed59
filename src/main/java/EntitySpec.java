/**
 * Describes one spawned thing by a byte kind and an optional position, and turns it into a live
 * actor on request. createActor switches on the kind and hands this spec, together with per-kind
 * static sprite-id and offset arrays, to the matching actor constructor; kinds it does not list
 * give null. The sprite and offset arrays are paired by name and index, so a sprite array and its
 * two offset arrays must have matching lengths for each kind. The public kind lists hold sequences
 * of turret kinds for use elsewhere. fillBounds gives every kind the same square box around the
 * position.
 */
class EntitySpec extends SpecBase {
    /**
     * Each single-entry array holds one sprite id for a one-frame Pickup or MappedItem; the same
     * static array instance is passed to every actor created for that kind.
     */
    private static int[] sprite244 = new int[]{244};
    private static int[] sprite247 = new int[]{247};
    private static int[] sprite249 = new int[]{249};
    private static int[] sprite246 = new int[]{246};
    private static int[] sprite250 = new int[]{250};
    private static int[] sprite251 = new int[]{251};
    private static int[] sprite252 = new int[]{252};
    private static int[] sprite254 = new int[]{254};
    private static int[] sprite253 = new int[]{253};
    private static int[] sprite257 = new int[]{257};
    private static int[] sprite258 = new int[]{258};
    private static int[] sprite259 = new int[]{259};
    private static int[] sprite260 = new int[]{260};
    private static int[] sprite261 = new int[]{261};
    private static int[] sprite262 = new int[]{262};
    private static int[] sprite263 = new int[]{263};
    private static int[] sprite267 = new int[]{267};
    private static int[] sprite277 = new int[]{277};
    private static int[] sprite278 = new int[]{278};
    private static int[] sprite279 = new int[]{279};
    private static int[] sprite280 = new int[]{280};
    private static int[] sprite268 = new int[]{268};
    private static int[] sprite269 = new int[]{269};
    private static int[] sprite271 = new int[]{271};
    private static int[] sprite272 = new int[]{272};
    private static int[] sprite273 = new int[]{273};
    private static int[] sprite274 = new int[]{274};
    private static int[] sprite275 = new int[]{275};
    private static int[] sprite281 = new int[]{281};
    private static int[] sprite282 = new int[]{282};
    private static int[] sprite283 = new int[]{283};
    private static int[] sprite284 = new int[]{284};
    private static int[] sprite285 = new int[]{285};
    private static int[] sprite286 = new int[]{286};
    private static int[] sprite287 = new int[]{287};
    private static int[] sprite288 = new int[]{288};
    /**
     * Two-frame sprite lists repeat one id, so both frames draw the same image, and are used only
     * by kinds 60 and 61 together with the two-entry offset arrays for 41 and 76.
     */
    private static int[] spriteFrames41 = new int[]{41, 41};
    private static int[] spriteFrames76 = new int[]{76, 76};
    /**
     * Offsets are matched to sprite entries by index and applied per frame; for example kind 22
     * pairs sprite244 with offset x -21 and y -21.
     */
    private static final double[] offsetX244 = new double[]{-21};
    private static final double[] offsetY244 = new double[]{-21};
    private static final double[] offsetX247 = new double[]{-18};
    private static final double[] offsetY247 = new double[]{-21};
    private static final double[] offsetX249 = new double[]{-18};
    private static final double[] offsetY249 = new double[]{-16};
    private static final double[] offsetX246 = new double[]{-16};
    private static final double[] offsetY246 = new double[]{-18};
    private static final double[] offsetX250 = new double[]{-15};
    private static final double[] offsetY250 = new double[]{-19};
    private static final double[] offsetX254 = new double[]{-20};
    private static final double[] offsetY254 = new double[]{-17};
    private static final double[] offsetX253 = new double[]{-20};
    private static final double[] offsetY253 = new double[]{-22};
    private static final double[] offsetX257 = new double[]{-18};
    private static final double[] offsetY257 = new double[]{-16};
    private static final double[] offsetX258 = new double[]{-19};
    private static final double[] offsetY258 = new double[]{-18};
    private static final double[] offsetX259 = new double[]{-16};
    private static final double[] offsetY259 = new double[]{-19};
    private static final double[] offsetX260 = new double[]{-19};
    private static final double[] offsetY260 = new double[]{-19};
    private static final double[] offsetX261 = new double[]{-16};
    private static final double[] offsetY261 = new double[]{-17};
    private static final double[] offsetX262 = new double[]{-21};
    private static final double[] offsetY262 = new double[]{-16};
    private static final double[] offsetX263 = new double[]{-16};
    private static final double[] offsetY263 = new double[]{-16};
    private static final double[] offsetX267 = new double[]{-19};
    private static final double[] offsetY267 = new double[]{-19};
    private static final double[] offsetX277 = new double[]{-19};
    private static final double[] offsetY277 = new double[]{-18};
    private static final double[] offsetX278 = new double[]{-19};
    private static final double[] offsetY278 = new double[]{-18};
    private static final double[] offsetX279 = new double[]{-19};
    private static final double[] offsetY279 = new double[]{-19};
    private static final double[] offsetX280 = new double[]{-19};
    private static final double[] offsetY280 = new double[]{-22};
    private static final double[] offsetX269 = new double[]{-16};
    private static final double[] offsetY269 = new double[]{-18};
    private static final double[] offsetX268 = new double[]{-19};
    private static final double[] offsetY268 = new double[]{-19};
    private static final double[] offsetX271 = new double[]{-21};
    private static final double[] offsetY271 = new double[]{-22};
    private static final double[] offsetX272 = new double[]{-21};
    private static final double[] offsetY272 = new double[]{-21};
    private static final double[] offsetX273 = new double[]{-23};
    private static final double[] offsetY273 = new double[]{-24};
    private static final double[] offsetX274 = new double[]{-22};
    private static final double[] offsetY274 = new double[]{-26};
    private static final double[] offsetX275 = new double[]{-25};
    private static final double[] offsetY275 = new double[]{-26};
    private static final double[] offsetX281 = new double[]{-16};
    private static final double[] offsetY281 = new double[]{-17};
    private static final double[] offsetX282 = new double[]{-23};
    private static final double[] offsetY282 = new double[]{-22};
    private static final double[] offsetX283 = new double[]{-21};
    private static final double[] offsetY283 = new double[]{-17};
    private static final double[] offsetX284 = new double[]{-18};
    private static final double[] offsetY284 = new double[]{-23};
    private static final double[] offsetX285 = new double[]{-18};
    private static final double[] offsetY285 = new double[]{-26};
    private static final double[] offsetX286 = new double[]{-21};
    private static final double[] offsetY286 = new double[]{-21};
    private static final double[] offsetX287 = new double[]{-24};
    private static final double[] offsetY287 = new double[]{-26};
    /**
     * The two frames use different offsets: frame 0 at (-31, -49) and frame 1 at (-78, -39); the
     * arrays for 76 differ from these only in the first x, -30.
     */
    private static final double[] offsetX41 = new double[]{-31, -78};
    private static final double[] offsetY41 = new double[]{-49, -39};
    private static final double[] offsetX76 = new double[]{-30, -78};
    private static final double[] offsetY76 = new double[]{-49, -39};
    private static final double[] offsetX288 = new double[]{-22};
    private static final double[] offsetY288 = new double[]{-24};
    /**
     * Shared by the two-frame sprites in cases 60 to 62.
     */
    private static int[] laneIndices = new int[]{0, 5};
    /**
     * One bounds entry per frame, both Pickup.defaultBounds, shared by kinds 60 to 62 through the
     * longer Pickup constructor.
     */
    private static Bounds[] spriteBounds = new Bounds[]{Pickup.defaultBounds, Pickup.defaultBounds};
    /**
     * Kind lists: each array is a sequence of kinds 10, 11 and 12, which createActor maps to
     * TurretUnit variants.
     */
    public static final byte[] kinds4x10And3x12 = new byte[]{10, 10, 10, 10, 12, 12, 12};
    /**
     * Six entries: two of kind 10 followed by four of kind 12.
     */
    public static final byte[] kinds2x10And4x12 = new byte[]{10, 10, 12, 12, 12, 12};
    public static final byte[] kinds4x10And3x11 = new byte[]{10, 10, 10, 10, 11, 11, 11};
    public static final byte[] kinds2x10And4x11 = new byte[]{10, 10, 11, 11, 11, 11};
    /**
     * The longest list, eight entries, and the only one that mixes all three turret kinds.
     */
    public static final byte[] kinds4x10And2x11And2x12 = new byte[]{10, 10, 10, 10, 11, 11, 12, 12};
    /**
     * Declared after the kind lists but used like the other sprite arrays, by kind 21 here and
     * kind 59 for sprite276.
     */
    private static int[] sprite245 = new int[]{245};
    private static final double[] offsetX245 = new double[]{-23};
    private static final double[] offsetY245 = new double[]{-22};
    private static int[] sprite276 = new int[]{276};
    private static final double[] offsetX276 = new double[]{-21};
    private static final double[] offsetY276 = new double[]{-20};

    /**
     * Passes only the kind to SpecBase, so the position is whatever SpecBase sets without
     * coordinates.
     */
    public EntitySpec(byte kind) {
        super(kind);
    }

    /**
     * Stores kind and position through SpecBase; copyWithOffset uses this form to build its new
     * spec.
     */
    public EntitySpec(byte kind, double x, double y) {
        super(kind, x, y);
    }

    public final EntitySpec copyWithOffset() {
        // Produces a kind-79 actor 16 units below this one. createActor returns null for kind 79.
        return new EntitySpec((byte) 79, this.x, this.y + 16);
    }

    /**
     * Maps the kind to a new actor. Unlisted kinds, including 27, 39, 63 and 64, return null, so
     * callers must handle null.
     */
    public AnimatedSprite createActor(Room game) {
        // Dispatches on the stored kind byte; several branches reuse one actor class and differ
        // only in the arrays or flags they pass.
        switch(this.kind) {
            case 1:
                return new Coffin(game, this);
            // Kinds 10, 11 and 12 all build a TurretUnit and differ only in the third argument: 0,
            // 2 or 3 in that order.
            case 10:
                return new TurretUnit(game, this, 0);
            case 11:
                return new TurretUnit(game, this, 2);
            case 12:
                return new TurretUnit(game, this, 3);
            case 19:
                // Kind 19 builds a LockedDoor from this spec alone, with no extra arguments.
                return new LockedDoor(game, this);
            case 20:
                // KeyMachine is the only branch given a byte and a boolean, here 0 and false.
                return new KeyMachine(game, this, (byte) 0, false);
            case 21:
                // Pickup kinds pass a sprite list plus the offset arrays for the same id; kind 21,
                // for example, draws sprite 245 with offsets (-23, -22).
                return new Pickup(game, this, sprite245, offsetX245, offsetY245);
            case 22:
                return new Pickup(game, this, sprite244, offsetX244, offsetY244);
            case 23:
                return new Pickup(game, this, sprite250, offsetX250, offsetY250);
            case 24:
                // Kinds 23 to 25 reuse the offsets of sprite 250 with different sprite ids.
                return new Pickup(game, this, sprite251, offsetX250, offsetY250);
            case 25:
                return new Pickup(game, this, sprite252, offsetX250, offsetY250);
            case 26:
                return new Pickup(game, this, sprite253, offsetX253, offsetY253);
            case 27:
            case 39:
            case 63:
            case 64:
            // The default branch sits in the middle, so any kind not listed below also returns
            // null.
            default:
                return null;
            case 28:
                // MappedItem takes the same sprite and offset arrays as Pickup, so moving a kind
                // between the two classes only changes the constructor name.
                return new MappedItem(game, this, sprite246, offsetX246, offsetY246);
            case 29:
                return new MappedItem(game, this, sprite254, offsetX254, offsetY254);
            case 30:
                // Kinds 30 and 31 are out of id order: kind 30 uses sprite 249 and kind 31 uses
                // sprite 247, so match kinds to arrays by the case, not by sequence.
                return new Pickup(game, this, sprite249, offsetX249, offsetY249);
            case 31:
                return new Pickup(game, this, sprite247, offsetX247, offsetY247);
            case 32:
                return new MappedItem(game, this, sprite258, offsetX258, offsetY258);
            case 33:
                return new Pickup(game, this, sprite257, offsetX257, offsetY257);
            case 34:
                return new MappedItem(game, this, sprite259, offsetX259, offsetY259);
            case 35:
                return new Pickup(game, this, sprite260, offsetX260, offsetY260);
            case 36:
                return new MappedItem(game, this, sprite261, offsetX261, offsetY261);
            case 37:
                return new MappedItem(game, this, sprite262, offsetX262, offsetY262);
            case 38:
                return new MappedItem(game, this, sprite263, offsetX263, offsetY263);
            case 40:
                return new Pickup(game, this, sprite267, offsetX267, offsetY267);
            case 41:
                // Kinds 41 to 44 use sprites 277 to 280, while kinds 45 to 47 go back to sprites
                // 268, 269 and 271.
                return new Pickup(game, this, sprite277, offsetX277, offsetY277);
            case 42:
                return new Pickup(game, this, sprite278, offsetX278, offsetY278);
            case 43:
                return new Pickup(game, this, sprite279, offsetX279, offsetY279);
            case 44:
                return new Pickup(game, this, sprite280, offsetX280, offsetY280);
            case 45:
                return new Pickup(game, this, sprite268, offsetX268, offsetY268);
            case 46:
                return new Pickup(game, this, sprite269, offsetX269, offsetY269);
            case 47:
                return new Pickup(game, this, sprite271, offsetX271, offsetY271);
            case 48:
                // Kinds 48 to 50 are MappedItem with sprites 272 to 274, between Pickup kinds 47
                // and 51.
                return new MappedItem(game, this, sprite272, offsetX272, offsetY272);
            case 49:
                return new MappedItem(game, this, sprite273, offsetX273, offsetY273);
            case 50:
                return new MappedItem(game, this, sprite274, offsetX274, offsetY274);
            case 51:
                return new Pickup(game, this, sprite275, offsetX275, offsetY275);
            case 52:
                // Kinds 52 to 54 are MappedItem with sprites 281 to 283; the next four kinds
                // return to Pickup.
                return new MappedItem(game, this, sprite281, offsetX281, offsetY281);
            case 53:
                return new MappedItem(game, this, sprite282, offsetX282, offsetY282);
            case 54:
                return new MappedItem(game, this, sprite283, offsetX283, offsetY283);
            case 55:
                return new Pickup(game, this, sprite284, offsetX284, offsetY284);
            case 56:
                return new Pickup(game, this, sprite285, offsetX285, offsetY285);
            case 57:
                return new Pickup(game, this, sprite286, offsetX286, offsetY286);
            case 58:
                return new Pickup(game, this, sprite287, offsetX287, offsetY287);
            case 59:
                // Kind 59 uses sprite 276 even though it comes after kind 58's sprite 287.
                return new Pickup(game, this, sprite276, offsetX276, offsetY276);
            case 60:
                // The three lane kinds use the longer Pickup constructor, which also takes
                // laneIndices, AnimatedSprite.defaultFlags and the two-entry spriteBounds.
                return new Pickup(game, this, spriteFrames41, offsetX41, offsetY41, laneIndices, AnimatedSprite.defaultFlags, spriteBounds);
            case 61:
                return new Pickup(game, this, spriteFrames76, offsetX76, offsetY76, laneIndices, AnimatedSprite.defaultFlags, spriteBounds);
            case 62:
                // Unlike 60 and 61, kind 62 passes a one-entry sprite list and one-entry offsets
                // alongside the same two-entry laneIndices and spriteBounds.
                return new Pickup(game, this, sprite288, offsetX288, offsetY288, laneIndices, AnimatedSprite.defaultFlags, spriteBounds);
            case 65:
                // Kinds 65 to 68 pass only the room and this spec, so any sprite or offset data
                // for them lives in their own classes.
                return new Clock(game, this);
            case 66:
                return new Mirror(game, this);
            case 67:
                return new OffsetSprite(game, this);
            case 68:
                return new Painting(game, this);
        }
    }

    /**
     * Writes into the caller's box instead of returning a new one, so one BoundingBox can be
     * reused across specs.
     */
    public void fillBounds(BoundingBox box) {
        // A fixed 28 by 28 box centred on the actor's position.
        box.left = this.x - 14;
        // The size ignores the kind: a spec at (100, 50) gets left 86, top 36, right 114 and
        // bottom 64.
        box.top = this.y - 14;
        box.right = this.x + 14;
        box.bottom = this.y + 14;
    }

}
