package com.jalnetor.game.mini_games.five_in_row.path_finder;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Finds a shortest path of single steps through free cells, searching breadth first.
 */
public class AntPathFinder {

    private static final int UP = 0;
    private static final int RIGHT = 1;
    private static final int DOWN = 2;
    private static final int LEFT = 3;

    /**
     * What a step changes, indexed by its code: UP is y - 1, RIGHT x + 1, DOWN y + 1, LEFT x - 1.
     */
    private static final int[] STEP_X = {0, 1, 0, -1};
    private static final int[] STEP_Y = {-1, 0, 1, 0};

    private final int maxSteps;

    /**
     * Paths longer than maxSteps are not looked for.
     */
    public AntPathFinder(int maxSteps) {
        this.maxSteps = maxSteps;
    }

    /**
     * Returns the step codes leading from (x1, y1) to (x2, y2), or null when the target is blocked
     * or cannot be reached through free cells. The start cell itself may be blocked.
     */
    public int[] findPath(SimplePathGrid grid, int x1, int y1, int x2, int y2) {
        // Only the target is checked here; the start is searched from even when blocked.
        if (grid.isBlocked(x2, y2)) {
            return null;
        }

        // The step that entered each cell, or -1 for a cell not reached yet.
        int[][] stepInto = new int[grid.getWidth()][grid.getHeight()];
        int[][] length = new int[grid.getWidth()][grid.getHeight()];
        for (int[] column : stepInto) {
            Arrays.fill(column, -1);
        }

        ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
        queue.add(new int[]{x1, y1});
        // Any step marks the start as reached; the walk back stops before reading it.
        stepInto[x1][y1] = UP;

        while (!queue.isEmpty()) {
            int[] cell = queue.poll();
            // Breadth first, the first time the target is taken off the queue is by a shortest
            // path. When start equals target the path is empty.
            if (cell[0] == x2 && cell[1] == y2) {
                int[] path = new int[length[x2][y2]];
                int x = x2;
                int y = y2;
                // The walk runs back from the target and fills the path from the end, so it reads
                // start to target. From (0,0) to (1,1) it is {RIGHT, DOWN}, codes {1, 2}.
                for (int i = path.length - 1; i >= 0; i--) {
                    path[i] = stepInto[x][y];
                    x -= STEP_X[path[i]];
                    y -= STEP_Y[path[i]];
                }
                return path;
            }
            // A cell reached in maxSteps is not expanded, so no path is longer than maxSteps; with
            // 0 only start == target is found.
            if (length[cell[0]][cell[1]] == maxSteps) {
                continue;
            }

            // This order decides which of several equally short paths is returned.
            for (int step = UP; step <= LEFT; step++) {
                int x = cell[0] + STEP_X[step];
                int y = cell[1] + STEP_Y[step];
                if (x >= 0 && y >= 0 && x < grid.getWidth() && y < grid.getHeight()
                        && stepInto[x][y] == -1 && !grid.isBlocked(x, y)) {
                    // A cell is marked when it is queued, so each cell enters the queue at most
                    // once.
                    stepInto[x][y] = step;
                    length[x][y] = length[cell[0]][cell[1]] + 1;
                    queue.add(new int[]{x, y});
                }
            }
        }

        return null;
    }
}
