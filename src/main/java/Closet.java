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
	private ClosetFront rangeView;
	private ClosetDoor leftButton;
	private ClosetDoor rightButton;
	private Unit turret;
	BoundingBox bounds;
	Vector effects = new Vector();
	private Pickup occupant;
	private ClosetSpec plot;
	
	protected final void attach(EntitySpec s) {
		this.plot = (ClosetSpec)s;
	}
	/**
	 * Two 16 px wide blockers are added on each side of the site at construction, and nothing here
	 * removes them.
	 */
	public Closet(Room world, ClosetSpec prototype) {
		super(world, prototype, xOffsets, yOffsets, upIcon, singleFrame, oneFrame, hitBoxes);
		updateBounds();
		this.leftButton = new ClosetDoor(this.world,prototype,this,0);
		this.rightButton = new ClosetDoor(this.world,prototype,this,1);
		this.rangeView = new ClosetFront(this.world,prototype,this);
		this.turret = new BasicPiece(this.world,prototype.copyWithOffset(),bubbleX,bubbleY,downIcon,singleFrame,oneFrame,defaultShape);
		this.world.grid.pointsA.add(new BoundingBox(this.x -50.0, this.y - 16.0,this.x -50.0 + 16.0, this.y + 26.0));
		this.world.grid.pointsA.add(new BoundingBox(this.x +50.0 - 16.0, this.y - 16.0,this.x +50.0, this.y + 26.0));
		this.bounds = new BoundingBox(this.x - 32.0, this.y - 25.0,this.x + 32.0, this.y);
		this.updateButtons();
		if (prototype.tower != null) {
			this.setOccupant((Pickup)prototype.tower.createActor(world));
		}
	}
	public final void onStart() {
		super.onStart();
		this.leftButton.onStart();
		this.rightButton.onStart();
		this.rangeView.onStart();
		this.turret.onStart();
		if (this.occupant != null && this.plot.active) {
			this.occupant.onStart();
		}
	}
	/**
	 * Returns early if the plot is already inactive. Unbinds every effect before clearing the
	 * list.
	 */
	public final void deactivate() {
		int i;
		if (this.plot.active) {
			return;
		}
		this.toggleActive();
		this.plot.built = false;
		if (this.occupant != null) {
			this.occupant.onStart();
		}
		for (i = this.effects.size()-1; i >= 0; --i) {
			((Pawn)this.effects.elementAt((int)i)).site = null;
		}
		this.effects.removeAllElements();
	}
	/**
	 * Returns early unless the plot is active. Only the two heroes stop walking when attached.
	 */
	public final void activate() {
		if (!this.plot.active) {
			return;
		}
		if (boy.canEnter(this)) {
			this.addEffect((Pawn)boy);
			boy.resetAim();
		}
		if (girl.canEnter(this)) {
			this.addEffect((Pawn)girl);
			girl.resetAim();
		}
		if (vampire.canEnter(this)) {
			this.addEffect(vampire);
		}
		this.toggleActive();
		if (this.occupant != null) {
			this.occupant.onEnd();
		}
		this.dirty = true;
	}
	public final boolean isActive() {
		return this.plot.active;
	}
	public final void addEffect(Pawn inst) {
		this.plot.built = false;
		this.effects.addElement(inst);
		inst.bind(this);
	}
	/**
	 * Plays sound 17 on becoming active and 18 on becoming inactive, then refreshes button
	 * visibility.
	 */
	public final void toggleActive() {
		this.plot.active = !this.plot.active;
		if (this.plot.active) {
			soundPool.play(17);
		} else {
			soundPool.play(18);
		}
		this.updateButtons();
	}
	/**
	 * Showing the site uses the active state to pick which controls appear; hiding it hides all of
	 * them.
	 */
	public final void setVisible(boolean var) {
		super.setVisible(var);
		this.turret.setVisible(var);
		if (var) {
			this.updateButtons();
			return;
		}
		this.leftButton.setVisible(var);
		this.rightButton.setVisible(var);
		this.rangeView.setVisible(var);
	}
	private void updateButtons() {
		boolean activeState = this.plot.active;
		this.leftButton.setVisible(activeState);
		this.rightButton.setVisible(activeState);
		this.rangeView.setVisible(!activeState);
	}
	public final boolean onCollide(CollidableSprite collider) {
		switch (collider.kind) {
			case 6:
			case 7:
				this.attemptAttack(collider,4);
				break;
			default:
				break;
		}
		return true;
	}
	/**
	 * dropTarget is ignored.
	 */
	public final boolean canHold(Actor dropTarget) {
		if (this.occupant != null) {
			return true;
		}
		return false;
	}
	/**
	 * The occupant is detached only when isAttachable is true; otherwise it stays and is still
	 * returned.
	 */
	public final Pickup hold(Actor dropTarget, boolean isAttachable) {
		Pickup retained = this.occupant;
		if (isAttachable) {
			this.clearOccupant();
		}
		return retained;
	}
	/**
	 * Same placement as ClosetSpec.place: 20 px left and 2 px down. Throws if retained is null.
	 */
	public final void hold(Actor dropTarget, Pickup retained) {
		this.setOccupant(retained);
		this.plot.tower = this.occupant.spec;
		this.occupant.setPosition(this.plot.getX(), (double)(this.plot.y + 2));
		if (this.plot.active) {
			this.occupant.onStart();
		}
	}
	private void setOccupant(Pickup retained) {
		this.occupant = retained;
		this.occupant.attachment = this;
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
		this.plot.tower = null;
		this.occupant = null;
	}
	public final void lateUpdate() {
		if (this.occupant != null) {
			this.occupant.lateUpdate();
		}
	}
	public final Point getAnchor() {
		return this.rangeView.getTask();
	}
	/**
	 * The occupant is drawn first, so the site draws over it.
	 */
	public final void draw() {
		if (this.occupant != null) {
			this.occupant.draw();
		}
		super.draw();
	}
}
