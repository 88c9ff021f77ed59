abstract class Shot extends ActorType {
    int damage = 0;

    /**
     * Shots are always kind 2.
     */
    public Shot(double xPos, double yPos) {
        super((byte)2, xPos, yPos);
    }
}
