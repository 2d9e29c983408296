/**
 * The machine ids of /data/mechine.txt in row order, so a machine's trigger rule can find another
 * machine's slot in GameLoop.machineStates / machineHealths by its id. MachineTower.loadMachineData
 * fills it as it reads the rows.
 */
public final class IdTable {
    /**
     * Index i here is index i of machineStates and machineHealths.
     */
    public static short[] ids;
}
