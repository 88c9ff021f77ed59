/*
 * Runs a container piece that holds at most one item and can take pawns inside. Its open and built
 * flags live in the ClosetSpec, which ClosetFront reads as well. toggleOpen flips the open flag,
 * plays sound 17 or 18 and swaps which of the doors and front are visible. close binds the heroes
 * and the vampire when canEnter allows, and open unbinds every pawn it holds. The closet itself
 * starts, ends, late-updates and draws the occupant, based on the open flag.
 */
import java.util.Vector;

final class Closet extends LinkedPiece implements ItemHolder {
	private static int[] upIcon = new int[] { ((3<<6) | 12) };
	private static int[] downIcon = new int[] { ((3<<6) | 13) };
	private static final double[] xOffsets = new double[] { -46.0 };
	private static final double[] yOffsets = new double[] { -40.0 };
	private static final double[] bubbleX = new double[] { -48.0 };
	private static final double[] bubbleY = new double[] { -84.0 };
	private static final Bounds[] hitBoxes = new Bounds[] {
		new Bounds(-36.0, -22.0, 72.0, 12.0),
	};
	
	boolean dirty;
	private ClosetFront front;
	private ClosetDoor leftDoor;
	private ClosetDoor rightDoor;
	private Unit frontPiece;
	BoundingBox bounds;
	/**
	 * Holds the pawns bound through addPawn. open clears their site and empties this vector.
	 */
	Vector pawnsInside = new Vector();
	private Pickup occupant;
	private ClosetSpec plot;
	
	protected final void attach(EntitySpec s) {
		this.plot = (ClosetSpec)s;
	}
	public Closet(Room world, ClosetSpec prototype) {
		super(world, prototype, xOffsets, yOffsets, upIcon, singleFrame, oneFrame, hitBoxes);
		updateBounds();
		this.leftDoor = new ClosetDoor(this.world,prototype,this,0);
		this.rightDoor = new ClosetDoor(this.world,prototype,this,1);
		this.front = new ClosetFront(this.world,prototype,this);
		this.frontPiece = new BasicPiece(this.world,prototype.copyWithOffset(),bubbleX,bubbleY,downIcon,singleFrame,oneFrame,defaultShape);
		// Two 16-pixel-wide blockers flank the closet, one from x-50 to x-34 and one from x+34 to
		// x+50, both spanning y-16 to y+26.
		this.world.grid.blockers.add(new BoundingBox(this.x -50.0, this.y - 16.0,this.x -50.0 + 16.0, this.y + 26.0));
		this.world.grid.blockers.add(new BoundingBox(this.x +50.0 - 16.0, this.y - 16.0,this.x +50.0, this.y + 26.0));
		this.bounds = new BoundingBox(this.x - 32.0, this.y - 25.0,this.x + 32.0, this.y);
		// Runs only after both doors and the front exist, because it sets their visibility from
		// plot.open.
		this.updateDoors();
		if (prototype.item != null) {
			this.setOccupant((Pickup)prototype.item.createActor(world));
		}
	}
	public final void onStart() {
		super.onStart();
		this.leftDoor.onStart();
		this.rightDoor.onStart();
		this.front.onStart();
		this.frontPiece.onStart();
		// A closed closet does not start its occupant. open starts it later.
		if (this.occupant != null && this.plot.open) {
			this.occupant.onStart();
		}
	}
	public final void open() {
		int i;
		if (this.plot.open) {
			return;
		}
		this.toggleOpen();
		this.plot.built = false;
		if (this.occupant != null) {
			this.occupant.onStart();
		}
		// Each pawn bound by close loses its site, and the vector is emptied so the next close
		// starts from none.
		for (i = this.pawnsInside.size()-1; i >= 0; --i) {
			((Pawn)this.pawnsInside.elementAt(i)).site = null;
		}
		this.pawnsInside.removeAllElements();
	}
	/**
	 * Returns early unless the plot is active. Only the two heroes stop walking when attached.
	 */
	public final void close() {
		if (!this.plot.open) {
			return;
		}
		if (boy.canEnter(this)) {
			this.addPawn(boy);
			boy.resetAim();
		}
		if (girl.canEnter(this)) {
			this.addPawn(girl);
			girl.resetAim();
		}
		if (vampire.canEnter(this)) {
			this.addPawn(vampire);
		}
		this.toggleOpen();
		// The occupant is ended while the closet is shut, which matches onStart starting it only
		// when open.
		if (this.occupant != null) {
			this.occupant.onEnd();
		}
		this.dirty = true;
	}
	public final boolean isOpen() {
		return this.plot.open;
	}
	public final void addPawn(Pawn inst) {
		this.plot.built = false;
		this.pawnsInside.addElement(inst);
		inst.bind(this);
	}
	public final void toggleOpen() {
		this.plot.open = !this.plot.open;
		if (this.plot.open) {
			soundPool.play(17);
		} else {
			soundPool.play(18);
		}
		this.updateDoors();
	}
	/**
	 * Showing the closet leaves updateDoors to choose between the doors and the front by
	 * plot.open. Hiding it hides all three.
	 */
	public final void setVisible(boolean var) {
		super.setVisible(var);
		this.frontPiece.setVisible(var);
		if (var) {
			this.updateDoors();
			return;
		}
		this.leftDoor.setVisible(var);
		this.rightDoor.setVisible(var);
		this.front.setVisible(var);
	}
	private void updateDoors() {
		boolean activeState = this.plot.open;
		this.leftDoor.setVisible(activeState);
		this.rightDoor.setVisible(activeState);
		this.front.setVisible(!activeState);
	}
	public final boolean onCollide(CollidableSprite collider) {
		switch (collider.kind) {
			case 6:
			case 7:
				this.notifyAfterContact(collider,4);
				break;
			default:
				break;
		}
		return true;
	}
	public final boolean hasItemFor(Actor dropTarget) {
		return this.occupant != null;
	}
	/**
	 * With isAttachable false, the occupant is returned but stays in the closet.
	 */
	public final Pickup takeItem(Actor dropTarget, boolean isAttachable) {
		Pickup retained = this.occupant;
		if (isAttachable) {
			this.clearOccupant();
		}
		return retained;
	}
	/**
	 * Same placement as ClosetSpec.place: 20 px left and 2 px down. Throws if retained is null.
	 */
	public final void putItem(Actor dropTarget, Pickup retained) {
		this.setOccupant(retained);
		this.plot.item = this.occupant.spec;
		this.occupant.setPosition(this.plot.getItemX(), this.plot.y + 2);
		if (this.plot.open) {
			this.occupant.onStart();
		}
	}
	private void setOccupant(Pickup retained) {
		this.occupant = retained;
		this.occupant.holder = this;
		this.occupant.world = this.world;
	}
	public final void releaseIfKind(byte kind) {
		if (this.occupant != null && this.occupant.kind == kind) {
			this.clearOccupant();
		}
	}
	/**
	 * Ends the occupant before dropping the references.
	 */
	private void clearOccupant() {
		this.occupant.onEnd();
		this.plot.item = null;
		this.occupant = null;
	}
	public final void lateUpdate() {
		if (this.occupant != null) {
			this.occupant.lateUpdate();
		}
	}
	/**
	 * The front is visible only while the closet is closed, so this returns null while it is open.
	 */
	public final Point getAnchor() {
		return this.front.getCenter();
	}
	/**
	 * The occupant is drawn first, so the closet sprite is painted over it.
	 */
	public final void draw() {
		if (this.occupant != null) {
			this.occupant.draw();
		}
		super.draw();
	}
}
