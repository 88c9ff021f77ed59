/**
 * Entity spec with a subtype that is -1 unless a constructor sets it. The subtype and position
 * constructors use kind 59, and the position one sets subtype 58.
 */
final class TypedSpec
  extends EntitySpec
{
  byte subtype = -1;
  
  public TypedSpec(byte kind, byte unusedKind)
  {
    super(kind);
  }
  
  public TypedSpec(byte subtype)
  {
    super((byte)59);
    this.subtype = subtype;
  }
  
  public TypedSpec(double x, double y)
  {
    super((byte)59, x, y);
    this.subtype = 58;
  }
}
